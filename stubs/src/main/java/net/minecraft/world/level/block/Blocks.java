// Stand-in for Minecraft's Blocks: the empty block that unset positions hold.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = new Block(BlockBehaviour.Properties.m_284310_().air());

    private Blocks() {}
}
