package com.obbelix.whatsthisworth.economy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;
import net.minecraft.world.level.levelgen.feature.configurations.OreConfiguration;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Records in which dimensions (Overworld, Nether, End) each ore block generates.
 *
 * <p>Source discovery: every placed feature with an {@link OreConfiguration} is mapped to
 * its target blocks. Then, for each dimension, the biome source's possible biomes and all
 * their feature steps are walked, and every target block of a matching placed feature is
 * marked as sourced in that dimension. Items are resolved to their source block via
 * {@link MiningTierRegistry#sourceBlockOf}.
 */
public final class DimensionOriginRegistry {

    /**
     * Only true is ever stored. An absent block id reads as not sourced.
     */
    private static Map<String, Boolean> netherSourcedByBlockId = new HashMap<>();
    private static Map<String, Boolean> endSourcedByBlockId = new HashMap<>();
    private static Map<String, Boolean> overworldSourcedByBlockId = new HashMap<>();
    private static boolean scanned = false;

    /** Rebuild the origin map by walking features in every dimension. Safe to call repeatedly. */
    public static void rescan(MinecraftServer server) {
        // Collect the placed features bucketed by the ore blocks they produce. We then walk
        // biomes once per dimension and check which of their placed features generate them.
        Registry<PlacedFeature> placedFeatures = server.m_206579_().m_175515_(Registries.f_256988_);
        // The key is the PlacedFeature value, and the lookup in scanDimension uses the value each
        // biome holder resolves to.
        Map<PlacedFeature, Set<String>> blocksByPlacedFeature = new HashMap<>();
        for (Map.Entry<ResourceKey<PlacedFeature>, PlacedFeature> entry : placedFeatures.m_6579_()) {
            PlacedFeature pf = entry.getValue();
            ConfiguredFeature<?, ?> cf = pf.f_191775_().m_203334_();
            if (!(cf.f_65378_() instanceof OreConfiguration oreConfig)) continue;
            Set<String> blockIds = new HashSet<>();
            for (OreConfiguration.TargetBlockState target : oreConfig.f_161005_) {
                ResourceLocation blockId = ForgeRegistries.BLOCKS.getKey(target.f_161033_.m_60734_());
                if (blockId != null) blockIds.add(blockId.toString());
            }
            // Ore features whose targets resolve to no registered block are not kept.
            if (!blockIds.isEmpty()) blocksByPlacedFeature.put(pf, blockIds);
        }

        // Each dimension is scanned on its own, so one block can be marked in several maps.
        netherSourcedByBlockId = scanDimension(server, Level.f_46429_, blocksByPlacedFeature);
        endSourcedByBlockId = scanDimension(server, Level.f_46430_, blocksByPlacedFeature);
        overworldSourcedByBlockId = scanDimension(server, Level.f_46428_, blocksByPlacedFeature);
        // Set even when a dimension scan came back empty.
        scanned = true;
    }

    private static Map<String, Boolean> scanDimension(
            MinecraftServer server,
            ResourceKey<Level> dimensionKey,
            Map<PlacedFeature, Set<String>> blocksByPlacedFeature) {
        Map<String, Boolean> result = new HashMap<>();
        try {
            ServerLevel level = server.m_129880_(dimensionKey);
            if (level == null) return result;
            BiomeSource biomeSource = level.m_7726_().m_8481_().m_62218_();
            // Walks every biome the source can produce, not only the biomes actually generated so
            // far.
            for (Holder<Biome> biomeHolder : biomeSource.m_207840_()) {
                Biome biome = biomeHolder.m_203334_();
                for (HolderSet<PlacedFeature> featureStep : biome.m_47536_().m_47818_()) {
                    for (Holder<PlacedFeature> pf : featureStep) {
                        Set<String> blockIds = blocksByPlacedFeature.get(pf.m_203334_());
                        if (blockIds == null) continue;
                        for (String blockId : blockIds) {
                            result.put(blockId, true);
                        }
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // Dimension not loaded / biome source unavailable; leave empty.
        }
        return result;
    }

    /** True if {@link #rescan} has populated the origin map on the current server. */
    public static boolean isScanned() { return scanned; }

    /** Defensive clear used from server lifecycle handlers. */
    public static void reset() {
        netherSourcedByBlockId = new HashMap<>();
        endSourcedByBlockId = new HashMap<>();
        overworldSourcedByBlockId = new HashMap<>();
        scanned = false;
    }

    /** True if the item's mining-tier source block generates in the Nether. */
    public static boolean isNetherSourced(String itemId) {
        String blockId = MiningTierRegistry.sourceBlockOf(itemId);
        // An item with no source block is never reported as sourced.
        return blockId != null && netherSourcedByBlockId.getOrDefault(blockId, false);
    }

    /** True if the item's mining-tier source block generates in the End. */
    public static boolean isEndSourced(String itemId) {
        String blockId = MiningTierRegistry.sourceBlockOf(itemId);
        return blockId != null && endSourcedByBlockId.getOrDefault(blockId, false);
    }

    /** True if the item's mining-tier source block generates somewhere in the Overworld. */
    public static boolean isOverworldSourced(String itemId) {
        String blockId = MiningTierRegistry.sourceBlockOf(itemId);
        return blockId != null && overworldSourcedByBlockId.getOrDefault(blockId, false);
    }

    /**
     * True if the item comes from the Nether but never from the Overworld.
     */
    public static boolean isNetherOnlySourced(String itemId) {
        // Before a rescan every map is empty, so this and isEndOnlySourced return false.
        return isNetherSourced(itemId) && !isOverworldSourced(itemId);
    }

    /** True if the item comes from the End but never from the Overworld. Same exclusivity
     *  rule as {@link #isNetherOnlySourced}. */
    public static boolean isEndOnlySourced(String itemId) {
        return isEndSourced(itemId) && !isOverworldSourced(itemId);
    }

    private DimensionOriginRegistry() {}
}
