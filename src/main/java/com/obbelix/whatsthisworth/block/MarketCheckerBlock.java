package com.obbelix.whatsthisworth.block;

import com.obbelix.whatsthisworth.economy.MarketBulletin;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The <b>Market Checker</b>: right-clicking it sends the player the {@link MarketBulletin}, their wealth
 * and rank and the top items by worth.
 */
public class MarketCheckerBlock extends Block {

    public MarketCheckerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    public static BlockBehaviour.Properties defaultProperties() {
        return BlockBehaviour.Properties.m_284310_().m_60913_(2.5f, 6.0f).m_60918_(SoundType.f_56736_);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The client only reports success. The bulletin is built and sent from the server.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer serverPlayer) {
            MarketBulletin.send(serverPlayer);
        }
        return InteractionResult.CONSUME;
    }
}
