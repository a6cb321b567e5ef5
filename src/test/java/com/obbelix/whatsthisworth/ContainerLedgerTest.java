/*
 * Drives two pieces of bookkeeping through real game events. LoadedChunkTracker keeps a set of
 * loaded chunk positions for each dimension. ContainerLedger keeps a per-level record of container
 * contents. The ledger test fills a chest and closes it, then breaks it, then fills a far chest
 * and unloads its chunk, and finally scans to show that recorded contents enter circulation while
 * unloaded.
 */
package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;
import java.util.Set;

import com.obbelix.whatsthisworth.economy.ContainerLedger;
import com.obbelix.whatsthisworth.economy.ItemCirculationRegistry;
import com.obbelix.whatsthisworth.economy.LoadedChunkTracker;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

import org.junit.jupiter.api.Test;

/** Job 15: loaded chunks per dimension; container contents recorded on close and unload, forgotten on break. */
class ContainerLedgerTest extends StandInTest {

    @Test
    void loadedChunksAreTrackedPerDimension() {
        assertEquals(9, LoadedChunkTracker.loadedChunks(Level.f_46428_).size());
        // An unload posted with the client's level leaves the server's overworld count at 9.
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(server.m_129783_().m_6325_(0, 0), mc.f_91073_)); // the client's copy
        assertEquals(9, LoadedChunkTracker.loadedChunks(Level.f_46428_).size());
        ChunkPos far = new ChunkPos(5, 5);
        ServerLevel nether = server.m_129880_(Level.f_46429_);
        // A chunk loaded in the nether appears only in the nether's set, and the overworld set is
        // unchanged.
        nether.loadChunk(far);
        assertEquals(Set.of(far), LoadedChunkTracker.loadedChunks(Level.f_46429_));
        assertEquals(9, LoadedChunkTracker.loadedChunks(Level.f_46428_).size());
        nether.unloadChunk(far);
        assertEquals(Set.of(), LoadedChunkTracker.loadedChunks(Level.f_46429_));
    }

    @Test
    void contentsAreRecordedOnCloseAndUnloadForgottenOnBreakAndCountedWhileUnloaded() {
        ServerLevel overworld = server.m_129783_();
        ContainerLedger ledger = ContainerLedger.get(overworld);
        BlockPos pos = new BlockPos(2, 64, 2);
        place(op, "minecraft:chest", pos);
        use(op, pos);
        assertEquals(ChestMenu.class, op.containerMenu.getClass());
        ((Container) overworld.m_7702_(pos)).m_6836_(0, stack("minecraft:emerald", 3));
        mc.f_91074_.closeContainer();
        // Closing stores the emerald count in the ledger under the item id.
        assertEquals(Map.of("minecraft:emerald", 3L), ledger.allContents());
        op.gameMode.destroyBlock(pos);
        // Breaking the chest removes its record entirely, so no container remains.
        assertEquals(0, ledger.containerCount());

        BlockPos far = new BlockPos(40, 64, 40);
        place(op, "minecraft:chest", far);
        ((Container) overworld.m_7702_(far)).m_6836_(0, stack("minecraft:emerald", 7));
        // This chest was never opened or closed, so the unload is what records its 7 emeralds.
        overworld.unloadChunk(new ChunkPos(far));
        assertEquals(Map.of("minecraft:emerald", 7L), ledger.allContents());
        console("ww admin scan");
        // The scan counts the 7 emeralds from the ledger even though the chest's chunk is no
        // longer loaded.
        assertEquals(7, ItemCirculationRegistry.get(overworld).getCount("minecraft:emerald"));
    }
}
