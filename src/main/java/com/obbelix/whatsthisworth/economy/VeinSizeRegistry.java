package com.obbelix.whatsthisworth.economy;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Maps every ore-generating block to its configured ore vein size — the
 * {@code size} field on the {@link OreConfiguration} of each configured feature
 * in the live registry (vanilla's or any mod's).
 *
 * <p>Items are resolved indirectly: {@link MiningTierRegistry} ties an item id
 * to the block that drops it, and that block id is looked up in this map.
 */
public final class VeinSizeRegistry {

    /** ore block id -> configured vein size. */
    private static Map<String, Integer> veinSizeByBlockId = new HashMap<>();
    /**
     * Until the first rescan, every lookup returns -1.
     */
    private static boolean scanned = false;

    /**
     * Re-scans configured features so the block->vein-size map reflects the live
     * registry. If several features place the same block, the largest vein wins.
     */
    public static void rescan(MinecraftServer server) {
        Map<String, Integer> result = new HashMap<>();
        Registry<ConfiguredFeature<?, ?>> registry = server.m_206579_()
                .m_175515_(Registries.f_256911_);

        for (Map.Entry<ResourceKey<ConfiguredFeature<?, ?>>, ConfiguredFeature<?, ?>> entry : registry.m_6579_()) {
            ConfiguredFeature<?, ?> configuredFeature = entry.getValue();
            // Only features whose configuration is an OreConfiguration count; all others are
            // skipped.
            if (!(configuredFeature.f_65378_() instanceof OreConfiguration oreConfig)) continue;
            // Every target block of a feature is recorded with that feature's size.
            for (OreConfiguration.TargetBlockState target : oreConfig.f_161005_) {
                Block block = target.f_161033_.m_60734_();
                ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(block);
                // Blocks with no registry key are skipped.
                if (blockId == null) continue;
                // On a collision the larger size is kept; for example, features of size 9 and 4
                // for one block leave 9.
                result.merge(blockId.toString(), oreConfig.f_67839_, Math::max);
            }
        }

        // The map is swapped in whole, so a half-built map is never installed.
        veinSizeByBlockId = result;
        scanned = true;
    }

    public static boolean isScanned() { return scanned; }

    /** Clears derived state for a new server session and world. */
    public static void reset() {
        veinSizeByBlockId = new HashMap<>();
        scanned = false;
    }

    /** The configured vein size for this exact block id, or -1 if this block isn't an ore. */
    public static int veinSizeOf(String blockId) {
        // -1 is distinct from any non-negative configured size.
        return veinSizeByBlockId.getOrDefault(blockId, -1);
    }

    /**
     * The configured vein size for this item's source block (per
     * {@link MiningTierRegistry}'s loot-table scan), or -1 if it has no recorded
     * source block or that block isn't a configured ore.
     */
    public static int veinSizeOfItem(String itemId) {
        // Depends on MiningTierRegistry having scanned; before that, every item yields -1.
        String blockId = MiningTierRegistry.sourceBlockOf(itemId);
        if (blockId == null) return -1;
        return veinSizeOf(blockId);
    }

    private VeinSizeRegistry() {}
}
