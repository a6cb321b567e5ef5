// Stand-in for Minecraft's PlayerList: the online players, operators, and playerdata/<uuid>.dat files
// in the game's gzip NBT form (Inventory and EnderItems lists).
package net.minecraft.server.players;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return players; }

    /** getPlayer */
    @Nullable public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    private Path dataFile(ServerPlayer player) {
        return server.m_129843_(LevelResource.f_78182_).resolve("playerdata").resolve(player.m_20148_() + ".dat");
    }

    /** A player joins: their saved inventory and ender chest are read back. */
    public void placeNewPlayer(ServerPlayer player) {
        Path file = dataFile(player);
        if (Files.exists(file)) {
            try (InputStream in = Files.newInputStream(file)) {
                // Only Inventory and EnderItems are read back here, unlike the game, which
                // restores the player's whole saved entity data.
                CompoundTag tag = NbtIo.m_128939_(in);
                player.m_150109_().load(tag.m_128437_("Inventory", 10));
                player.m_36327_().fromTag(tag.m_128437_("EnderItems", 10));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        players.add(player);
    }

    /** A player leaves: the open menu closes and their data is saved. */
    public void remove(ServerPlayer player) {
        player.closeContainer();
        save(player);
        players.remove(player);
    }

    public void save(ServerPlayer player) {
        // Only the UUID, Inventory and EnderItems are written, unlike the game, which saves the
        // player's full entity data.
        CompoundTag tag = new CompoundTag();
        tag.m_128362_("UUID", player.m_20148_());
        tag.m_128365_("Inventory", player.m_150109_().save(new ListTag()));
        tag.m_128365_("EnderItems", player.m_36327_().createTag());
        Path file = dataFile(player);
        try {
            Files.createDirectories(file.getParent());
            try (OutputStream out = Files.newOutputStream(file)) {
                NbtIo.writeCompressed(tag, out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void saveAll() { players.forEach(this::save); }
}
