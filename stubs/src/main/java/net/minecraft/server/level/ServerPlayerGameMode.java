// Stand-in for Minecraft's ServerPlayerGameMode: a player's right-click on a block and breaking a block,
// with Forge's events at the moments the game posts them.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    private final ServerPlayer player;

    ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /**
     * useItemOn: Forge's RightClickBlock first (cancelled, it answers PASS), then the block's use unless the
     * player sneaks with an item in hand (or the event allows it), then the held block item is placed.
     */
    public InteractionResult useItemOn(InteractionHand hand, BlockHitResult hit) {
        Level level = player.m_9236_();
        BlockPos pos = hit.getBlockPos();
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(event)) return InteractionResult.PASS;
        ItemStack stack = player.m_21205_();
        boolean skipBlock = player.m_6144_() && !stack.m_41619_();
        if (event.getUseBlock() == Event.Result.ALLOW || (event.getUseBlock() != Event.Result.DENY && !skipBlock)) {
            BlockState state = level.m_8055_(pos);
            InteractionResult result = state.m_60734_().m_6227_(state, level, pos, player, hand, hit);
            if (result.consumesAction()) return result;
        }
        if (event.getUseItem() != Event.Result.DENY && stack.m_41720_() instanceof BlockItem blockItem) {
            return blockItem.place(new BlockPlaceContext(player, hand, stack, hit));
        }
        return InteractionResult.PASS;
    }

    /** destroyBlock: Forge's BreakEvent, removal (onRemove runs), then the block's drops. */
    public boolean destroyBlock(BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        if (!level.m_7731_(pos, Blocks.AIR.m_49966_(), 3)) return false;
        Block.dropResources(state, level, pos);
        return true;
    }
}
