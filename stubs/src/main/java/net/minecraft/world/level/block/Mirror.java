// Stand-in for Minecraft's Mirror: only NONE, as the host never mirrors a block here.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE;

    /** getRotation: the turn that mirroring gives a facing. */
    public Rotation m_54846_(Direction d) { return Rotation.NONE; }

    /** mirror */
    public Direction m_54848_(Direction d) { return d; }
}
