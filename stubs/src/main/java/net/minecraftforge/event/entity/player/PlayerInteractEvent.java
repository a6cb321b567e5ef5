// Stand-in for Forge's PlayerInteractEvent: a player's right-click on a block, posted before the block's use.
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.eventbus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class PlayerInteractEvent extends Event {
    private final Player player;
    private final BlockPos pos;

    protected PlayerInteractEvent(Player player, BlockPos pos) {
        this.player = player;
        this.pos = pos;
    }

    public Player getEntity() { return player; }
    public BlockPos getPos() { return pos; }
    public Level getLevel() { return player.m_9236_(); }

    public static class RightClickBlock extends PlayerInteractEvent implements ICancellableEvent {
        private Result useBlock = Result.DEFAULT;
        private Result useItem = Result.DEFAULT;

        /**
         * Hand and hit result are dropped, where Forge keeps them for getHand, getHitVec and
         * getFace.
         */
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos, BlockHitResult hit) {
            super(player, pos);
        }

        public Result getUseBlock() { return useBlock; }
        public Result getUseItem() { return useItem; }
        public void setUseBlock(Result value) { this.useBlock = value; }

        /** Cancelling also denies the block and the item use, as on Forge. */
        @Override public void setCanceled(boolean canceled) {
            ICancellableEvent.super.setCanceled(canceled);
            if (canceled) { useBlock = Result.DENY; useItem = Result.DENY; }
        }
    }
}
