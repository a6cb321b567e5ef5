// Stand-in for Minecraft's LevelAccessor: what events hand over as "the level".
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelAccessor {
    /** isClientSide */
    boolean m_5776_();

    /** getBlockState */
    BlockState m_8055_(BlockPos pos);
}
