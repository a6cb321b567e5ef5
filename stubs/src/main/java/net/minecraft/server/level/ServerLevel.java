// Stand-in for Minecraft's ServerLevel: a dimension of the server with its saved data and chunk save.
// Chunks are saved in <dimension folder>/region/r.X.Z.mca, named as the game names them but holding
// the stand-in's own gzip NBT (block states and block entities), not the Anvil format; the game time
// is kept in <dimension folder>/level.dat.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Path folder;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path folder, ChunkGenerator generator, long seed) {
        super(dimension, false, seed);
        this.server = server;
        this.folder = folder;
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
        this.chunkSource = new ServerChunkCache(generator);
        if (Files.exists(timeFile())) {
            try (InputStream in = Files.newInputStream(timeFile())) {
                gameTime = NbtIo.m_128939_(in).m_128454_("Time");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private Path timeFile() { return folder.resolve("level.dat"); }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** getChunkSource */
    public ServerChunkCache m_7726_() { return chunkSource; }

    @Override public MinecraftServer m_7654_() { return server; }
    /** getRecipeManager */
    public RecipeManager m_7465_() { return server.getRecipeManager(); }
    /** registryAccess */
    public RegistryAccess m_9598_() { return server.m_206579_(); }
    @Override public Scoreboard getScoreboard() { return server.getScoreboard(); }

    private ClientLevel clientMirror() {
        Minecraft mc = Minecraft.m_91087_();
        return mc.f_91073_ != null && mc.getServer() == server && mc.f_91073_.m_46472_() == m_46472_() ? mc.f_91073_ : null;
    }

    /** The block change goes to the client, with the block entity's update packet encoded and decoded. */
    @Override public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        ClientLevel client = clientMirror();
        if (client == null) return;
        // The new state is written straight into the client's level rather than sent as a block
        // update packet as in the game; only the block entity data goes through packet encoding
        // and decoding.
        client.m_7731_(pos, newState, 0);
        BlockEntity be = m_7702_(pos);
        Packet<?> packet = be == null ? null : be.m_58483_();
        if (packet != null) {
            FriendlyByteBuf buf = new FriendlyByteBuf();
            packet.write(buf);
            client.handleBlockEntityData(new ClientboundBlockEntityDataPacket(new FriendlyByteBuf(buf.toByteArray())));
        }
    }

    /** Sends a loaded chunk to the client: its states and each block entity's update tag. */
    public void sendChunk(LevelChunk chunk) {
        ClientLevel client = clientMirror();
        if (client == null) return;
        chunk.states().forEach((pos, state) -> client.m_7731_(pos, state, 0));
        chunk.m_62954_().forEach((pos, be) -> {
            BlockEntity mirror = client.m_7702_(pos);
            // The update tag is passed to load directly; in Forge the chunk data reaches the
            // client block entity through handleUpdateTag, so an override of that method does not
            // run here.
            if (mirror != null) mirror.m_142466_(be.m_5995_());
        });
    }

    @Override public LevelChunk loadChunk(ChunkPos pos) {
        boolean wasLoaded = m_7232_(pos.f_45578_, pos.f_45579_);
        LevelChunk chunk = super.loadChunk(pos);
        // A chunk goes to the client only the first time it loads, not when a player comes within
        // view as in the game.
        if (!wasLoaded) sendChunk(chunk);
        return chunk;
    }

    private Path regionFile(ChunkPos pos) {
        return folder.resolve("region").resolve("r." + (pos.f_45578_ >> 5) + "." + (pos.f_45579_ >> 5) + ".mca");
    }

    @Override protected LevelChunk readChunk(ChunkPos pos) {
        LevelChunk chunk = new LevelChunk(pos);
        CompoundTag saved = readRegion(regionFile(pos)).get(pos);
        if (saved != null) load(chunk, saved);
        return chunk;
    }

    private void load(LevelChunk chunk, CompoundTag c) {
        ListTag blocks = c.m_128437_("blocks", 10);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag b = blocks.m_128728_(i);
            BlockState state = readState(b.m_128469_("state"));
            if (state != null) chunk.states().put(new BlockPos(b.m_128451_("x"), b.m_128451_("y"), b.m_128451_("z")), state);
        }
        ListTag entities = c.m_128437_("block_entities", 10);
        for (int i = 0; i < entities.size(); i++) {
            CompoundTag t = entities.m_128728_(i);
            BlockPos pos = new BlockPos(t.m_128451_("x"), t.m_128451_("y"), t.m_128451_("z"));
            BlockState state = chunk.states().get(pos);
            // The block entity is made by the block at its position, not from the tag's id as the
            // game's BlockEntity.loadStatic does, and its level is set before load runs, whereas
            // the game loads it first.
            if (state != null && state.m_60734_() instanceof EntityBlock eb) {
                BlockEntity be = eb.m_142194_(pos, state);
                if (be == null) continue;
                be.setLevel(this);
                be.m_142466_(t);
                chunk.m_62954_().put(pos, be);
            }
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static BlockState readState(CompoundTag tag) {
        Block block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(tag.m_128461_("Name")));
        if (block == null) return null;
        BlockState state = block.m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (Property p : block.getStateDefinition().getProperties()) {
            Comparable v = p.parse(props.m_128461_(p.getName()));
            if (v != null) state = state.m_61124_(p, v);
        }
        return state;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static CompoundTag writeState(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())));
        CompoundTag props = new CompoundTag();
        state.getValues().forEach((p, v) -> props.m_128359_(p.getName(), ((Property) p).getName((Comparable) v)));
        tag.m_128365_("Properties", props);
        return tag;
    }

    /** Writes every chunk into its region file (keeping the file's other chunks), the game time into level.dat and the saved data into data/. */
    public void save() {
        Map<Path, Map<ChunkPos, CompoundTag>> regions = new HashMap<>();
        for (LevelChunk chunk : chunks.values()) {
            CompoundTag c = new CompoundTag();
            c.m_128405_("xPos", chunk.m_7697_().f_45578_);
            c.m_128405_("zPos", chunk.m_7697_().f_45579_);
            ListTag blocks = new ListTag();
            chunk.states().forEach((pos, state) -> {
                CompoundTag b = new CompoundTag();
                b.m_128405_("x", pos.m_123341_());
                b.m_128405_("y", pos.m_123342_());
                b.m_128405_("z", pos.m_123343_());
                b.m_128365_("state", writeState(state));
                blocks.add(b);
            });
            c.m_128365_("blocks", blocks);
            ListTag entities = new ListTag();
            chunk.m_62954_().values().forEach(be -> entities.add(be.saveWithFullMetadata()));
            c.m_128365_("block_entities", entities);
            regions.computeIfAbsent(regionFile(chunk.m_7697_()), this::readRegion).put(chunk.m_7697_(), c);
        }
        try {
            for (Map.Entry<Path, Map<ChunkPos, CompoundTag>> e : regions.entrySet()) {
                Files.createDirectories(e.getKey().getParent());
                ListTag list = new ListTag();
                list.addAll(e.getValue().values());
                CompoundTag root = new CompoundTag();
                root.m_128365_("chunks", list);
                try (OutputStream out = Files.newOutputStream(e.getKey())) {
                    NbtIo.writeCompressed(root, out);
                }
            }
            CompoundTag time = new CompoundTag();
            time.m_128356_("Time", gameTime);
            Files.createDirectories(folder);
            try (OutputStream out = Files.newOutputStream(timeFile())) {
                NbtIo.writeCompressed(time, out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        dataStorage.save();
    }

    private Map<ChunkPos, CompoundTag> readRegion(Path file) {
        Map<ChunkPos, CompoundTag> out = new HashMap<>();
        if (!Files.exists(file)) return out;
        try (InputStream in = Files.newInputStream(file)) {
            ListTag list = NbtIo.m_128939_(in).m_128437_("chunks", 10);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag c = list.m_128728_(i);
                out.put(new ChunkPos(c.m_128451_("xPos"), c.m_128451_("zPos")), c);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out;
    }

    public List<ChunkPos> loadedChunks() {
        List<ChunkPos> out = new ArrayList<>();
        chunks.forEach((pos, c) -> { if (c.loaded) out.add(pos); });
        return out;
    }
}
