package com.obbelix.whatsthisworth.economy;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Cache of loaded chunks per dimension, fed by Forge's chunk load/unload events.
 *
 * <p>Events only — no polling, no tick cost.
 */
public final class LoadedChunkTracker {

    private static final Map<ResourceKey<Level>, Set<ChunkPos>> LOADED = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onLoad(ChunkEvent.Load event) {
        // Events whose level is not a Level, or is a client's copy, are ignored.
        if (!(event.getLevel() instanceof Level level) || level.f_46443_) {
            return;
        }
        // Concurrent sets let loadedChunks copy a dimension while events add or remove entries.
        LOADED.computeIfAbsent(level.m_46472_(), k -> ConcurrentHashMap.newKeySet())
                .add(event.getChunk().m_7697_());
    }

    @SubscribeEvent
    public static void onUnload(ChunkEvent.Unload event) {
        if (!(event.getLevel() instanceof Level level) || level.f_46443_) {
            return;
        }
        // An unload for an untracked dimension is ignored. A set left empty stays in the map.
        Set<ChunkPos> set = LOADED.get(level.m_46472_());
        if (set != null) {
            set.remove(event.getChunk().m_7697_());
        }
    }

    /** The dimension's currently loaded chunks — a snapshot, safe to iterate while the set mutates. */
    public static Set<ChunkPos> loadedChunks(ResourceKey<Level> dimension) {
        // An unknown dimension yields an empty set.
        return Set.copyOf(LOADED.getOrDefault(dimension, Set.of()));
    }

    private LoadedChunkTracker() {
    }
}
