// Stand-in for Minecraft's LevelChunk: the block states and block entities of one column.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block states sit in a map by position; Minecraft's chunk keeps them in sections.
 */
public class LevelChunk extends ChunkAccess {
    private final ChunkPos pos;
    private final Map<BlockPos, BlockState> states = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    public boolean loaded;

    public LevelChunk(ChunkPos pos) { this.pos = pos; }

    @Override public ChunkPos m_7697_() { return pos; }

    /** getBlockEntities */
    public Map<BlockPos, BlockEntity> m_62954_() { return blockEntities; }

    public Map<BlockPos, BlockState> states() { return states; }
}
