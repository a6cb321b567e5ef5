/*
 * Forms the side part of a mint made of two blocks. It locates the mint beside it from its
 * horizontal facing, hands clicks to that mint's handler, and destroys the mint when it is itself
 * replaced by another block. The mint is looked for on one side first and then on the other, and
 * this block yields no loot of its own.
 */
package com.obbelix.whatsthisworth.block;

import com.obbelix.whatsthisworth.ModRegistry;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Satellite block placed next to the Mint. Interactions here are forwarded
 * to the adjacent Mint master block so the machine behaves like one block.
 */
public class MintDummyBlock extends Block {

    /**
     * Horizontal facing, defaulting to north; both the click and the removal logic use it to know
     * which neighbours can be the mint.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public MintDummyBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Forward the click to the adjacent Mint master, if there is one.
        Direction facing = state.m_61143_(FACING);
        // Prefers the first side when it holds the mint. Otherwise the other side is taken without
        // a check, and the instanceof test below returns PASS if it is not a mint either.
        BlockPos left = pos.m_121945_(facing.m_122428_());
        BlockPos right = pos.m_121945_(facing.m_122427_());
        BlockPos master = level.m_8055_(left).m_60713_(ModRegistry.MINT.get()) ? left : right;
        BlockState masterState = level.m_8055_(master);
        if (masterState.m_60734_() instanceof MintBlock mint) {
            return mint.m_6227_(masterState, level, master, player, hand, hit);
        }
        return InteractionResult.PASS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Acts only when the block itself changes. Each neighbour on either side is destroyed if
        // it passes both MintBlock.holds with the same facing and MintBlock.isDummyCellOf for this
        // position, so a block next to two mints takes down only its own.
        if (!state.m_60713_(newState.m_60734_())) {
            // Break the adjacent Mint master whose dummy cell this is together with this block.
            Direction facing = state.m_61143_(FACING);
            for (BlockPos p : new BlockPos[]{pos.m_121945_(facing.m_122427_()), pos.m_121945_(facing.m_122428_())}) {
                if (MintBlock.holds(level, p, ModRegistry.MINT.get(), facing) && MintBlock.isDummyCellOf(level, p, facing, pos)) {
                    level.m_46961_(p, true);
                }
            }
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder) {
        // An empty list, so removing this block never drops an item of its own.
        return List.of();
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }
}
