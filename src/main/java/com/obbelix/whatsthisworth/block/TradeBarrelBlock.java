/*
 * Defines an owned, directional storage block backed by TradeBarrelBlockEntity. On placement it
 * faces opposite the direction the placement context reports and, on the server, records the
 * placer's UUID and name as owner. A click by a non-sneaking player plays a sound and opens the
 * block entity's screen from the server side. When the block is replaced by a different block, the
 * entity drops its contents first.
 */
package com.obbelix.whatsthisworth.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class TradeBarrelBlock extends Block implements EntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61372_;

    public TradeBarrelBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.UP));
    }

    public static BlockBehaviour.Properties defaultProperties() {
        return BlockBehaviour.Properties.m_284310_().m_60913_(2.5f, 3.0f).m_60918_(SoundType.f_56736_).m_60955_();
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Faces the opposite of the context's direction.
        return this.m_49966_().m_61124_(FACING, context.m_7820_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        // Rotation and mirroring transform only FACING, so a rotated or mirrored barrel keeps
        // pointing the matching way.
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_61124_(FACING, mirror.m_54848_(state.m_61143_(FACING)));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        // The owner is set only on the server, only when a living entity placed the block, and
        // only when the block entity is a TradeBarrelBlockEntity; the name is stored as a plain
        // string.
        if (!level.f_46443_ && placer != null && level.m_7702_(pos) instanceof TradeBarrelBlockEntity be) {
            be.setOwner(placer.m_20148_(), placer.m_7755_().getString());
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Sneaking players get PASS, so the click falls through to other handling.
        if (player.m_6144_()) return InteractionResult.PASS;
        // The client only reports success; the server plays the sound and opens the screen, and
        // NetworkHooks also sends pos along for the client-side menu.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        level.m_5594_(null, pos, SoundEvents.f_11725_, SoundSource.BLOCKS, 0.5f, 1.0f);
        if (player instanceof ServerPlayer serverPlayer && level.m_7702_(pos) instanceof TradeBarrelBlockEntity be) {
            NetworkHooks.openScreen(serverPlayer, be, pos);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Contents drop only when the block itself changes, so a change of state alone, such as
        // facing, keeps them.
        if (!state.m_60713_(newState.m_60734_()) && level.m_7702_(pos) instanceof TradeBarrelBlockEntity be) {
            be.dropContents();
        }
        super.m_6810_(state, level, pos, newState, moving);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new TradeBarrelBlockEntity(pos, state);
    }
}
