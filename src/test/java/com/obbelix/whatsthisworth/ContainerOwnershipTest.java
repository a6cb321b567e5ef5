/*
 * Has a second player place a chest, then follows its owner through the chest owner capability, a
 * server restart and a chunk unload. ownerAt reads the owner's UUID from the capability, or null
 * when the capability is absent. wealthAfterScan runs a scan before reading the player's wealth
 * from PlayerWealthRegistry, because the value read is the one stored by the last scan.
 */
package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import com.obbelix.whatsthisworth.economy.ChestOwnerAttachHandler;
import com.obbelix.whatsthisworth.economy.ChestOwnerData;
import com.obbelix.whatsthisworth.economy.PlayerWealthRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.ChunkPos;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** Job 14: a chest placed by a player is owned by that player, across a restart, and counts in their wealth. */
class ContainerOwnershipTest extends StandInTest {
    private static final BlockPos POS = new BlockPos(3, 64, 3);

    private UUID ownerAt(BlockPos pos) {
        return server.m_129783_().m_7702_(pos).getCapability(ChestOwnerAttachHandler.CHEST_OWNER)
                .map(ChestOwnerData::getOwner).orElse(null);
    }

    private double wealthAfterScan(ServerPlayer player) {
        console("ww admin scan");
        return PlayerWealthRegistry.get(server.m_129783_()).wealthOf(player.m_20148_());
    }

    @Test
    void placedChestIsOwnedSavedAndCountedWhileItsChunkIsLoaded() {
        ServerPlayer bob = Launcher.join(server, "Bob", 0);
        // Bob places the chest, so the owner stored is Bob's UUID.
        assertEquals(InteractionResult.SUCCESS, place(bob, "minecraft:chest", POS));
        assertEquals(bob.m_20148_(), ownerAt(POS));
        ((Container) server.m_129783_().m_7702_(POS)).m_6836_(0, stack("minecraft:diamond", 5));
        // Five diamonds in Bob's chest make his wealth positive even though he carries nothing.
        assertTrue(wealthAfterScan(bob) > 0);

        // The same world is reopened, so the owner and the diamonds must come back from saved
        // data. Players rejoin and the client logs in again before any command runs.
        Launcher.stop(server);
        server = Launcher.startServer(world);
        op = Launcher.joinOperator(server);
        mc.login(server, op);
        bob = Launcher.join(server, "Bob", 0);
        assertEquals(bob.m_20148_(), ownerAt(POS));
        assertTrue(wealthAfterScan(bob) > 0);

        // Bob carries nothing: with the chest's chunk unloaded his wealth falls to nothing.
        server.m_129783_().unloadChunk(new ChunkPos(POS));
        assertEquals(0.0, wealthAfterScan(bob));
    }
}
