// Stand-in for Minecraft's Mirror: LEFT_RIGHT swaps north and south, FRONT_BACK swaps east and west.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE, LEFT_RIGHT, FRONT_BACK;

    private boolean flips(Direction d) {
        return this == LEFT_RIGHT ? d == Direction.NORTH || d == Direction.SOUTH
                : this == FRONT_BACK && (d == Direction.EAST || d == Direction.WEST);
    }

    /** getRotation: the turn that mirroring gives a facing. */
    public Rotation m_54846_(Direction d) { return flips(d) ? Rotation.CLOCKWISE_180 : Rotation.NONE; }

    /** mirror */
    public Direction m_54848_(Direction d) { return flips(d) ? d.m_122424_() : d; }
}
