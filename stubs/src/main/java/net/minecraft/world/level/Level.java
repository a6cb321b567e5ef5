// Stand-in for Minecraft's Level: block states and block entities kept per chunk, entities, game time,
// and setting or destroying a block with the game's onRemove and drop order.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraft.world.level.block.Blocks;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(new ResourceLocation("dimension"));
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.create(DIMENSION, new ResourceLocation("overworld"));
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = ResourceKey.create(DIMENSION, new ResourceLocation("the_nether"));
    /** END */
    public static final ResourceKey<Level> f_46430_ = ResourceKey.create(DIMENSION, new ResourceLocation("the_end"));

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_;
    private final ResourceKey<Level> dimension;
    protected final Map<ChunkPos, LevelChunk> chunks = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.f_46443_ = clientSide;
        this.f_46441_ = new RandomSource(seed);
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() { return dimension; }

    @Override public boolean m_5776_() { return f_46443_; }

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    /** getServer */
    @Nullable public abstract MinecraftServer m_7654_();
    public abstract Scoreboard getScoreboard();

    /** sendBlockUpdated: tells the client of a block and its block entity data. */
    public abstract void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags);

    /** playSound: nothing is heard here. */
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** hasChunk: the chunk is loaded. */
    public boolean m_7232_(int x, int z) {
        LevelChunk chunk = chunks.get(new ChunkPos(x, z));
        return chunk != null && chunk.loaded;
    }

    /** getChunk: loads the chunk when it is not. */
    public LevelChunk m_6325_(int x, int z) { return loadChunk(new ChunkPos(x, z)); }

    /** Loads (or first creates) a chunk and posts Forge's ChunkEvent.Load. */
    public LevelChunk loadChunk(ChunkPos pos) {
        LevelChunk chunk = chunks.get(pos);
        if (chunk == null) {
            chunk = readChunk(pos);
            chunks.put(pos, chunk);
        }
        if (!chunk.loaded) {
            chunk.loaded = true;
            if (!f_46443_) MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this));
        }
        return chunk;
    }

    /** Posts Forge's ChunkEvent.Unload; the chunk's contents stay stored but are no longer loaded. */
    public void unloadChunk(ChunkPos pos) {
        LevelChunk chunk = chunks.get(pos);
        if (chunk == null || !chunk.loaded) return;
        if (!f_46443_) MinecraftForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk, this));
        chunk.loaded = false;
    }

    /** A chunk not seen before: from the save when there is one, else empty. */
    protected LevelChunk readChunk(ChunkPos pos) { return new LevelChunk(pos); }

    private LevelChunk chunkAt(BlockPos pos) { return chunks.get(new ChunkPos(pos)); }

    @Override public BlockState m_8055_(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos);
        BlockState state = chunk == null ? null : chunk.states().get(pos);
        return state == null ? Blocks.AIR.m_49966_() : state;
    }

    /** getBlockEntity */
    @Nullable public BlockEntity m_7702_(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos);
        return chunk == null ? null : chunk.m_62954_().get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos);
        if (chunk != null) chunk.m_62954_().remove(pos);
    }

    /**
     * setBlock: stores the state, then runs the old block's onRemove (server side), then makes the block
     * entity; flag 2 sends the change to the client.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        LevelChunk chunk = loadChunk(new ChunkPos(pos));
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        if (state.isAir()) chunk.states().remove(pos); else chunk.states().put(pos, state);
        if (!f_46443_) old.m_60734_().m_6810_(old, this, pos, state, false);
        else if (!old.m_60713_(state.m_60734_())) removeBlockEntity(pos);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity be = m_7702_(pos);
            if (be == null || !be.getType().isValid(state)) {
                be = entityBlock.m_142194_(pos, state);
                if (be != null) {
                    be.setLevel(this);
                    chunk.m_62954_().put(pos, be);
                }
            } else {
                be.setBlockState(state);
            }
        }
        if ((flags & 2) != 0) m_7260_(pos, old, state, flags);
        return true;
    }

    /** destroyBlock: drops the block's loot first when asked, then sets air. */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.isAir()) return false;
        if (drop) Block.dropResources(state, this, pos);
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) { return entities.add(entity); }

    public List<Entity> getEntities() { return entities; }

    public Map<ChunkPos, LevelChunk> chunks() { return chunks; }

    /** One game tick: time moves on and the block entities of loaded chunks tick. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void tick() {
        gameTime++;
        for (LevelChunk chunk : List.copyOf(chunks.values())) {
            if (!chunk.loaded) continue;
            for (BlockEntity be : List.copyOf(chunk.m_62954_().values())) {
                BlockState state = be.m_58900_();
                if (state.m_60734_() instanceof EntityBlock eb && m_7702_(be.m_58899_()) == be) {
                    BlockEntityTicker ticker = eb.m_142354_(this, state, be.getType());
                    if (ticker != null) ticker.m_155252_(this, be.m_58899_(), state, be);
                }
            }
        }
    }
}
