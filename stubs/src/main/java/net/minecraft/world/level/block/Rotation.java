// Stand-in for Minecraft's Rotation: only NONE, as the host never rotates a block here.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE;

    /** rotate */
    public Direction m_55954_(Direction d) { return d; }
}
