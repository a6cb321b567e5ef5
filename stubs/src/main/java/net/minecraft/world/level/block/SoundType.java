// Stand-in for Minecraft's SoundType: the sound set of a block.
package net.minecraft.world.level.block;

public class SoundType {
    /** WOOD */
    public static final SoundType f_56736_ = new SoundType();
    /** METAL */
    public static final SoundType f_56749_ = new SoundType();
}
