package com.obbelix.whatsthisworth.economy;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-player wealth totals. Server-only, lives on the overworld's data storage,
 * persisted via SavedData.
 */
public class PlayerWealthRegistry extends SavedData {

    private static final String DATA_NAME = "whatsthisworth_wealth";

    /** Last-known wealth for a player, plus display name and when it was last computed. */
    private record Entry(String name, double wealth, long lastUpdatedGameTime) {}

    /**
     * One entry per player id; a newer result replaces the older one.
     */
    private final Map<UUID, Entry> wealth = new HashMap<>();

    public static PlayerWealthRegistry get(ServerLevel level) {
        // The lookup goes through the same server-wide chain whatever level is passed, so all
        // callers share one instance under DATA_NAME.
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(PlayerWealthRegistry::load, PlayerWealthRegistry::new, DATA_NAME);
    }

    /** Records a player's wealth from the last scan; marks data dirty. */
    public void setWealth(UUID playerId, String name, double value, long gameTime) {
        wealth.put(playerId, new Entry(name, value, gameTime));
        m_77762_();
    }

    /** All recorded wealth totals, richest first, as (player, wealth) pairs. */
    public List<Map.Entry<UUID, Double>> rankedDescending() {
        // Ties have no defined order because the backing map is a HashMap. The returned list
        // cannot be modified.
        return wealth.entrySet().stream()
                .sorted((a, b) -> Double.compare(b.getValue().wealth(), a.getValue().wealth()))
                .map(e -> Map.<UUID, Double>entry(e.getKey(), e.getValue().wealth()))
                .toList();
    }

    /** Last-known display name for a player, falling back to the UUID string. */
    public String nameOf(UUID playerId) {
        Entry e = wealth.get(playerId);
        // A player who was never recorded gets the UUID string, never null.
        return e != null ? e.name() : playerId.toString();
    }

    /** Last-known total wealth for a player, or null if none recorded. */
    public Double wealthOf(UUID playerId) {
        Entry e = wealth.get(playerId);
        return e == null ? null : e.wealth();
    }

    // --- Persistence ---

    private static PlayerWealthRegistry load(CompoundTag tag) {
        PlayerWealthRegistry data = new PlayerWealthRegistry();
        // 10 selects compound elements; a missing "entries" list loads as an empty registry.
        ListTag list = tag.m_128437_("entries", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            // An entry without an Id cannot be keyed, so it is dropped.
            if (!entry.m_128403_("Id")) continue;
            UUID id = entry.m_128342_("Id");
            data.wealth.put(id, new Entry(entry.m_128461_("Name"),
                    entry.m_128459_("Wealth"), entry.m_128454_("Updated")));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // The keys written here must match those read in load: Id, Name, Wealth and Updated.
        ListTag list = new ListTag();
        for (Map.Entry<UUID, Entry> e : wealth.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", e.getKey());
            entry.m_128359_("Name", e.getValue().name());
            entry.m_128347_("Wealth", e.getValue().wealth());
            entry.m_128356_("Updated", e.getValue().lastUpdatedGameTime());
            list.add(entry);
        }
        tag.m_128365_("entries", list);
        return tag;
    }
}
