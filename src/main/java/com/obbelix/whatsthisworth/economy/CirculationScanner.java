/*
 * Counts how many of each item exist and replaces the ItemCirculationRegistry contents with the
 * result. runScan adds up online players' inventory lists and the m_36327_ container. Per level,
 * it refreshes ContainerLedger for the loaded chunks, plus a rotating batch of region-file chunks
 * when WWConfig.globalScan is on. It then adds the ledger totals and the offline players' items.
 * Minted coins are counted under their owner's circulation id, not the item id. globalScanCursor
 * is static and shared by all levels and all calls.
 */
package com.obbelix.whatsthisworth.economy;

import com.obbelix.whatsthisworth.config.WWConfig;
import com.obbelix.whatsthisworth.currency.CoinWorth;
import com.obbelix.whatsthisworth.item.MintedCoinItem;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.registries.ForgeRegistries;

public final class CirculationScanner {
    private static final int GLOBAL_BATCH_CHUNKS_PER_SCAN = 256;
    /**
     * Never reset and shared across levels, so each level's batch starts where the previous
     * level's batch stopped.
     */
    private static int globalScanCursor = 0;

    public static void runScan(MinecraftServer server) {
        Map<String, Long> counts = new HashMap<>();

        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            countInventory(player.m_150109_().f_35974_, counts);
            countInventory(player.m_150109_().f_35975_, counts);
            countInventory(player.m_150109_().f_35976_, counts);
            for (int i = 0; i < player.m_36327_().m_6643_(); i++) {
                addStack(player.m_36327_().m_8020_(i), counts);
            }
        }

        ContainerLedger ledger = ContainerLedger.get(server.m_129783_());

        for (ServerLevel level : server.m_129785_()) {
            // Copied into a HashSet, so a chunk that is both loaded and in the global batch is
            // scanned once.
            Set<ChunkPos> toScan = new HashSet<>(LoadedChunkTracker.loadedChunks(level.m_46472_()));
            if (WWConfig.globalScan.get()) {
                toScan.addAll(nextGlobalBatch(level));
            }
            for (ChunkPos pos : toScan) {
                // Positions for which m_7232_ is false are skipped before m_6325_. Their ledger
                // entries are left as they are and still count through allContents.
                if (!level.m_7232_(pos.f_45578_, pos.f_45579_)) continue;
                LevelChunk chunk = level.m_6325_(pos.f_45578_, pos.f_45579_);
                // Containers seen in this chunk on this pass; ledger entries
                // in the chunk that are not in this set are dropped.
                Set<String> live = new HashSet<>();
                for (Map.Entry<BlockPos, BlockEntity> entry : chunk.m_62954_().entrySet()) {
                    if (entry.getValue() instanceof BaseContainerBlockEntity container) {
                        ledger.putContainer(level.m_46472_(), entry.getKey(), container);
                        live.add(ContainerLedger.key(level.m_46472_(), entry.getKey()));
                    }
                }
                // Runs after the puts, so containers removed from this chunk since an earlier pass
                // lose their stale counts.
                ledger.retainOnlyInChunk(level.m_46472_(), pos.f_45578_, pos.f_45579_, live);
            }
        }

        // The ledger also holds containers from chunks not scanned this pass, so their last
        // recorded contents still count.
        for (Map.Entry<String, Long> e : ledger.allContents().entrySet()) {
            counts.merge(e.getKey(), e.getValue(), Long::sum);
        }

        // Coins are counted per owner, never under the plain coin item id.
        counts.remove("whatsthisworth:minted_coin");

        // Offline items go through the same addStack, so their coins are also counted per owner
        // and nested contents are included.
        for (ItemStack stack : OfflinePlayerDataReader.readAllOfflinePlayerItems(server)) {
            addStack(stack, counts);
        }

        // The registry is replaced as a whole, so items no longer found anywhere drop out instead
        // of keeping old counts.
        ItemCirculationRegistry.get(server.m_129783_()).replaceAll(counts);
    }

    /**
     * Returns GLOBAL_BATCH_CHUNKS_PER_SCAN positions taken in cursor order over the region files
     * in the level's region folder. Returns an empty set when the folder is missing, cannot be
     * listed, or holds no parsable region file, and the cursor is left unchanged in those cases.
     */
    private static Set<ChunkPos> nextGlobalBatch(ServerLevel level) {
        Set<ChunkPos> batch = new HashSet<>();
        Path regionFolder = level.m_7654_().m_129843_(LevelResource.f_78182_)
                .resolve(dimensionSubPath(level))
                .resolve("region");
        if (!Files.isDirectory(regionFolder)) return batch;

        List<int[]> regions = new ArrayList<>();
        try (Stream<Path> stream = Files.list(regionFolder)) {
            stream.filter(p -> p.getFileName().toString().endsWith(".mca"))
                    .forEach(p -> {
                        // Region files are named r.<x>.<z>.mca, so splitting on dots gives four
                        // parts. Names with a different part count or non-numeric coordinates are
                        // skipped.
                        String[] parts = p.getFileName().toString().split("\\.");
                        if (parts.length == 4) {
                            try {
                                regions.add(new int[]{Integer.parseInt(parts[1]), Integer.parseInt(parts[2])});
                            } catch (NumberFormatException ignored) {}
                        }
                    });
        } catch (IOException e) {
            return batch;
        }
        if (regions.isEmpty()) return batch;

        // Each region file spans 32 by 32 chunks, so the cursor walks all 1024 chunks of one
        // region before moving to the next region.
        int totalChunksPerRegion = 32 * 32;
        int collected = 0;
        while (collected < GLOBAL_BATCH_CHUNKS_PER_SCAN) {
            // Example with regions [(0,0), (-1,2)] and cursor 1030: regionIndex = (1030/1024)%2 =
            // 1, withinRegion = 6, chunkX = -32+6 = -26, chunkZ = 64+0 = 64. The modulo wraps back
            // to the first region after the last one.
            int regionIndex = (globalScanCursor / totalChunksPerRegion) % regions.size();
            int withinRegion = globalScanCursor % totalChunksPerRegion;
            int[] region = regions.get(regionIndex);
            // withinRegion is row-major: the low 32 steps advance x and each full row advances z.
            int chunkX = region[0] * 32 + (withinRegion % 32);
            int chunkZ = region[1] * 32 + (withinRegion / 32);
            batch.add(new ChunkPos(chunkX, chunkZ));
            globalScanCursor++;
            collected++;
        }
        return batch;
    }

    /**
     * Three fixed level keys map to "", "DIM-1" and "DIM1". Any other level maps to "dimensions/"
     * followed by the two parts of its key's location.
     */
    private static String dimensionSubPath(ServerLevel level) {
        if (level.m_46472_() == Level.f_46428_) return "";
        if (level.m_46472_() == Level.f_46429_) return "DIM-1";
        if (level.m_46472_() == Level.f_46430_) return "DIM1";
        return "dimensions/" + level.m_46472_().m_135782_().m_135827_() + "/" + level.m_46472_().m_135782_().m_135815_();
    }

    private static void countInventory(NonNullList<ItemStack> list, Map<String, Long> counts) {
        for (ItemStack stack : list) addStack(stack, counts);
    }

    /**
     * A stack counts under its registry id, except MintedCoinItem stacks, which count under
     * CoinWorth.circulationId of their owner. A coin with no owner adds nothing. Nested contents
     * are then counted recursively, so a container item and the items inside it both count.
     */
    private static void addStack(ItemStack stack, Map<String, Long> counts) {
        if (stack == null || stack.m_41619_()) return;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id != null) {
            if (stack.m_41720_() instanceof MintedCoinItem) {
                UUID owner = CoinWorth.ownerOf(stack);
                if (owner != null) {
                    // Five coins owned by U add 5 to "whatsthisworth:coin/U".
                    counts.merge(CoinWorth.circulationId(owner), (long) stack.m_41613_(), Long::sum);
                }
            } else {
                counts.merge(id.toString(), (long) stack.m_41613_(), Long::sum);
            }
        }
        for (ItemStack nested : NestedContainerReader.readNestedContents(stack)) {
            addStack(nested, counts);
        }
    }

    private CirculationScanner() {}
}
