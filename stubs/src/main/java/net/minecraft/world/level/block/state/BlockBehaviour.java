// Stand-in for Minecraft's BlockBehaviour: the overridable behaviour of a block and its Properties.
package net.minecraft.world.level.block.state;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.BlockHitResult;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    /** use: a player right-clicked the block. */
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }

    /** onRemove: the block at pos changed; the default drops its block entity when the block itself changed. */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (state.hasBlockEntity() && !state.m_60713_(newState.m_60734_())) level.removeBlockEntity(pos);
    }

    /** getRenderShape */
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    /** rotate */
    public BlockState m_6843_(BlockState state, Rotation rotation) { return state; }

    /** mirror */
    public BlockState m_6943_(BlockState state, Mirror mirror) { return state; }

    /** getDrops: what the block's loot table gives. */
    public abstract List<ItemStack> m_49635_(BlockState state, LootParams.Builder builder);

    /**
     * Only the replaceable and air flags are kept. Strength, sound, tool requirement and occlusion
     * are accepted and dropped, though Minecraft's Properties store and use them.
     */
    public static class Properties {
        private boolean replaceable, air;

        /** of */
        public static Properties m_284310_() { return new Properties(); }

        /** strength */
        public Properties m_60913_(float destroyTime, float explosionResistance) { return this; }

        /** sound */
        public Properties m_60918_(SoundType sound) { return this; }
        /** requiresCorrectToolForDrops */
        public Properties m_60999_() { return this; }
        /** noOcclusion */
        public Properties m_60955_() { return this; }

        public Properties replaceable() { this.replaceable = true; return this; }
        /**
         * air() also makes the block replaceable here, where Minecraft's air() sets only the air
         * flag.
         */
        public Properties air() { this.air = true; return replaceable(); }

        public boolean isReplaceable() { return replaceable; }
        public boolean isAir() { return air; }
    }
}
