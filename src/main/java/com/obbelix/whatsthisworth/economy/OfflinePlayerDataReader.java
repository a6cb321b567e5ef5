/*
 * Collects the item stacks saved for players who are not online, from each UUID-named .dat file in
 * the world's playerdata folder. The online UUIDs are gathered first so those players' files are
 * skipped. Each remaining file adds its "Inventory" and "EnderItems" lists as non-empty stacks.
 * I/O errors are swallowed, so a bad file or listing returns whatever was already gathered.
 */
package com.obbelix.whatsthisworth.economy;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;

/** Reads inventory and ender-chest NBT from playerdata for offline players only. */
public final class OfflinePlayerDataReader {
    public static List<ItemStack> readAllOfflinePlayerItems(MinecraftServer server) {
        List<ItemStack> out = new ArrayList<>();
        Set<UUID> onlineIds = new HashSet<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            onlineIds.add(player.m_20148_());
        }
        Path playerDataDir = server.m_129843_(LevelResource.f_78182_).resolve("playerdata");
        // A world with no playerdata folder yields an empty list.
        if (!Files.isDirectory(playerDataDir)) return out;

        try (Stream<Path> stream = Files.list(playerDataDir)) {
            for (Path file : (Iterable<Path>) stream::iterator) {
                String name = file.getFileName().toString();
                if (!name.endsWith(".dat")) continue;
                UUID uuid;
                try {
                    // Stripping the four-character ".dat" suffix leaves the UUID; file names that
                    // don't parse as a UUID are skipped.
                    uuid = UUID.fromString(name.substring(0, name.length() - 4));
                } catch (IllegalArgumentException ignored) {
                    continue;
                }
                if (onlineIds.contains(uuid)) continue;
                out.addAll(readOneOfflinePlayerFile(file));
            }
        } catch (IOException ignored) {}
        return out;
    }

    private static List<ItemStack> readOneOfflinePlayerFile(Path file) {
        List<ItemStack> items = new ArrayList<>();
        try (InputStream in = Files.newInputStream(file)) {
            // If this read throws an IOException, the file contributes nothing, because no stacks
            // have been added to items yet.
            CompoundTag playerData = NbtIo.m_128939_(in);
            items.addAll(readListUnderKey(playerData, "Inventory"));
            items.addAll(readListUnderKey(playerData, "EnderItems"));
        } catch (IOException ignored) {}
        return items;
    }

    private static List<ItemStack> readListUnderKey(CompoundTag playerData, String key) {
        List<ItemStack> items = new ArrayList<>();
        // The key must hold a list tag (type 9); its elements are read as compounds (type 10).
        if (!playerData.m_128425_(key, 9)) return items;
        CompoundTag wrapper = new CompoundTag();
        // The list is re-wrapped under "Items" so the container loader can place each stack by its
        // own slot byte.
        wrapper.m_128365_("Items", playerData.m_128437_(key, 10));
        // Sized for every possible slot byte (0-255); loading ignores slots outside the list.
        NonNullList<ItemStack> loaded = NonNullList.m_122780_(256, ItemStack.f_41583_);
        ContainerHelper.m_18980_(wrapper, loaded);
        for (ItemStack stack : loaded) {
            // Empty slots are left out of the result.
            if (!stack.m_41619_()) items.add(stack);
        }
        return items;
    }

    private OfflinePlayerDataReader() {}
}
