// Stand-in for Minecraft's Entity: a thing in a level with an id, a position and a look direction.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Team;

public abstract class Entity {
    protected Level level;
    protected UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    private boolean shiftKeyDown;

    protected Entity(Level level) { this.level = level; }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    /** level */
    public Level m_9236_() { return level; }

    /** getServer */
    @Nullable public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }

    /** getName */
    public Component m_7755_() { return Component.m_237113_(getClass().getSimpleName()); }

    public String getScoreboardName() { return uuid.toString(); }

    /** getTeam: the scoreboard team of this entity, or null. */
    @Nullable public Team m_5647_() {
        return level == null ? null : level.getScoreboard().getPlayersTeam(getScoreboardName());
    }

    /** isShiftKeyDown */
    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }

    /**
     * Only the three coordinates are stored, unlike the game's setPos, which also moves the
     * bounding box and block position.
     */
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    /**
     * Both angles are stored as given, unlike the game's setRot, which reduces each modulo 360.
     */
    public void setRot(float yRot, float xRot) { this.yRot = yRot; this.xRot = xRot; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }

    public double distanceToSqr(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
}
