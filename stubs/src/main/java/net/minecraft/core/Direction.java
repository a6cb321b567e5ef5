// Stand-in for Minecraft's Direction: the six block faces with their steps and turns.
package net.minecraft.core;

import org.joml.Quaternionf;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int dx, dy, dz;

    Direction(int dx, int dy, int dz) { this.dx = dx; this.dy = dy; this.dz = dz; }

    /** getOpposite */
    public Direction m_122424_() {
        return switch (this) {
            case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST;
        };
    }

    /** getClockWise, seen from above; only for horizontal directions. */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException(this + " is not horizontal");
        };
    }

    /** getCounterClockWise */
    public Direction m_122428_() { return m_122427_().m_122424_(); }

    /** getStepX */
    public int m_122429_() { return dx; }
    /** getStepY */
    public int m_122430_() { return dy; }
    /** getStepZ */
    public int m_122431_() { return dz; }

    /** getRotation: the stand-in draws nothing where a pose would show, so every face gives no rotation. */
    public Quaternionf m_253075_() { return new Quaternionf(); }

    /** The horizontal direction an entity with this yaw faces (0 = south, 90 = west). */
    public static Direction fromYRot(double yRot) {
        return new Direction[]{SOUTH, WEST, NORTH, EAST}[(int) Math.floor(yRot / 90.0 + 0.5) & 3];
    }

    public String getSerializedName() { return name().toLowerCase(java.util.Locale.ROOT); }
}
