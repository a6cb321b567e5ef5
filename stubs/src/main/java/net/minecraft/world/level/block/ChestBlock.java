// Stand-in for Minecraft's ChestBlock: a container block whose use opens its 27 slots.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class ChestBlock extends Block implements EntityBlock {
    public ChestBlock(Properties properties) { super(properties); }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Opens even with a solid block or a sitting cat above the chest, which Minecraft's chest
        // refuses.
        if (player instanceof ServerPlayer sp && level.m_7702_(pos) instanceof ChestBlockEntity chest) NetworkHooks.openScreen(sp, chest, pos);
        return InteractionResult.CONSUME;
    }

    /** Breaking a chest spills its contents. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof ChestBlockEntity chest) {
            for (int i = 0; i < chest.m_6643_(); i++) {
                if (!chest.m_8020_(i).m_41619_()) {
                    // Each slot drops whole at the centre, where Minecraft splits stacks into
                    // random pieces at random offsets.
                    level.m_7967_(new net.minecraft.world.entity.item.ItemEntity(level, pos.m_123341_() + 0.5,
                            pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, chest.m_8016_(i)));
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
