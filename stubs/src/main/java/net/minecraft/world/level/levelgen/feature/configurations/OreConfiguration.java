// Stand-in for Minecraft's OreConfiguration: which blocks an ore vein places and how big it is.
package net.minecraft.world.level.levelgen.feature.configurations;

import java.util.List;

import net.minecraft.world.level.block.state.BlockState;

public class OreConfiguration implements FeatureConfiguration {
    /** targetStates */
    public final List<TargetBlockState> f_161005_;
    /** size */
    public final int f_67839_;

    public OreConfiguration(List<TargetBlockState> targets, int size) {
        this.f_161005_ = targets;
        this.f_67839_ = size;
    }

    public static class TargetBlockState {
        /** state */
        public final BlockState f_161033_;

        public TargetBlockState(BlockState state) { this.f_161033_ = state; }
    }
}
