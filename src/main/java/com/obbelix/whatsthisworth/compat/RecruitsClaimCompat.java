package com.obbelix.whatsthisworth.compat;

import com.obbelix.whatsthisworth.ModRegistry;
import com.obbelix.whatsthisworth.config.WWConfig;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Optional faction compatibility: when enabled, any player who is on a scoreboard team (such as a
 * Recruits faction) may use trade barrels, even where another handler cancelled the interaction.
 */
public final class RecruitsClaimCompat {

    // Runs last so it can undo a cancellation made by claim protection and force the block's use().
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        if (event.getLevel().m_5776_()) {
            return;
        }
        if (!WWConfig.recruitsPublicTradeUse.get()) {
            return;
        }
        if (event.getEntity().m_5647_() == null) {
            return;
        }
        BlockState state = event.getLevel().m_8055_(event.getPos());
        if (!state.m_60713_(ModRegistry.TRADE_BARREL.get())) {
            return;
        }
        event.setCanceled(false);
        event.setUseBlock(Event.Result.ALLOW);
    }

    private RecruitsClaimCompat() {}
}
