// Stand-in for Minecraft's ChunkAccess: what chunk events hand over.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;

public abstract class ChunkAccess {
    /** getPos */
    public abstract ChunkPos m_7697_();
}
