/*
 * When a player places a block whose block entity is a BaseContainerBlockEntity, sets that
 * player's UUID as the owner in its CHEST_OWNER capability. It then calls m_6596_ on the
 * container. Placements by non-player entities are ignored.
 */
package com.obbelix.whatsthisworth.economy;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public final class ChestOwnershipHandler {

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        if (event.getLevel().m_5776_()) return;
        if (!(event.getLevel() instanceof Level level)) return;

        // The block entity is read at the placed position. Non-containers, and containers without
        // the capability, are left without an owner.
        BlockEntity be = level.m_7702_(event.getPos());
        if (!(be instanceof BaseContainerBlockEntity container)) return;

        container.getCapability(ChestOwnerAttachHandler.CHEST_OWNER).ifPresent(data -> {
            data.setOwner(player.m_20148_());
            container.m_6596_();
        });
    }

    private ChestOwnershipHandler() {}
}
