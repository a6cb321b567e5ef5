package com.obbelix.whatsthisworth.economy;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Forge event handler that keeps {@link ContainerLedger} in sync with the world.
 *
 * <p>Container contents are captured at three boundaries, never continuously:
 * <ul>
 *   <li>{@code ChunkEvent.Unload} — walk the chunk's block entities and snapshot each
 *       container.</li>
 *   <li>{@code BlockEvent.BreakEvent} — forget the container at the broken position.</li>
 *   <li>{@code PlayerContainerEvent.Close} — snapshot every block-entity container
 *       backing the closed menu's slots.</li>
 * </ul>
 */
public final class ContainerLedgerHandler {

    private ContainerLedgerHandler() {}

    // ---- Chunk unload ----

    @SubscribeEvent
    public static void onChunkUnload(ChunkEvent.Unload event) {
        // Only a ServerLevel has a ledger, so unloads from any other level are ignored.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // Only a LevelChunk is walked. Any other chunk kind in the event is skipped, so its
        // containers are not snapshotted.
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;

        ContainerLedger ledger = ContainerLedger.get(level);
        // Every container block entity in the chunk is written, not just ones changed since the
        // last snapshot.
        for (BlockEntity be : chunk.m_62954_().values()) {
            if (be instanceof BaseContainerBlockEntity container) {
                ledger.putContainer(level.m_46472_(), be.m_58899_(), container);
            }
        }
    }

    // ---- Block break ----

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Breaks reported on any non-server level are ignored.
        if (!(event.getLevel() instanceof ServerLevel level)) return;

        // Drop any stored snapshot for this position so a future placement does not
        // inherit stale data.
        ContainerLedger.get(level).removeContainer(level.m_46472_(), event.getPos());
    }

    // ---- Container menu close ----

    @SubscribeEvent
    public static void onContainerClose(PlayerContainerEvent.Close event) {
        if (event.getEntity().m_9236_().m_5776_()) return;
        // Both checks must pass before the ledger is touched.
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)) return;

        // Walk the menu's slots to find any underlying Containers we can snapshot.
        // Each Slot exposes its backing Container. Slots from the player's own inventory
        // reference the Inventory object, not a block entity Container, so they are skipped.
        AbstractContainerMenu menu = event.getContainer();
        ContainerLedger ledger = ContainerLedger.get(level);
        // Many slots usually share one block entity. The set keeps it to one putContainer per
        // position for each close.
        Set<BlockPos> seen = new HashSet<>();
        for (Slot slot : menu.f_38839_) {
            // Slots backed by anything other than a BaseContainerBlockEntity are skipped, so only
            // block entities are recorded.
            if (slot.f_40218_ instanceof BaseContainerBlockEntity bcbe) {
                BlockPos pos = bcbe.m_58899_();
                if (seen.add(pos)) {
                    ledger.putContainer(level.m_46472_(), pos, bcbe);
                }
            }
        }
    }
}
