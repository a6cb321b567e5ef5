/*
 * Keeps every player's CurrencyDesign in one SavedData map keyed by owner UUID, fetched from the
 * storage behind m_7654_().m_129783_() under NAME, so every ServerLevel passed to get reaches the
 * same instance. getOrCreate and put add or replace designs and then call m_77762_. m_7176_ writes
 * all designs into a "designs" list, and load rebuilds the map from that list.
 */
package com.obbelix.whatsthisworth.currency;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class CurrencyDesignsData extends SavedData {
    private static final String NAME = "whatsthisworth_currencies";
    private final Map<UUID, CurrencyDesign> byOwner = new HashMap<>();

    public static CurrencyDesignsData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                CurrencyDesignsData::load, CurrencyDesignsData::new, NAME);
    }

    /**
     * An existing design is returned unchanged and ownerName is ignored. A new one is named from
     * ownerName: "Kit" gives "Kit's Coin". It is stored at once, so later calls return the same
     * object.
     */
    public CurrencyDesign getOrCreate(UUID owner, String ownerName) {
        CurrencyDesign d = byOwner.get(owner);
        if (d == null) {
            d = new CurrencyDesign();
            d.owner = owner;
            d.ownerName = ownerName;
            d.name = ownerName + "'s Coin";
            byOwner.put(owner, d);
            m_77762_();
        }
        return d;
    }

    public CurrencyDesign get(UUID owner) {
        return byOwner.get(owner);
    }

    /**
     * Returns the live map, not a copy. Changes made through it do not call m_77762_, unlike put
     * and getOrCreate.
     */
    public Map<UUID, CurrencyDesign> all() {
        return byOwner;
    }

    /**
     * Replaces any design already stored under the same owner, so each owner holds at most one
     * design.
     */
    public void put(CurrencyDesign design) {
        byOwner.put(design.owner, design);
        m_77762_();
    }

    private static CurrencyDesignsData load(CompoundTag tag) {
        CurrencyDesignsData data = new CurrencyDesignsData();
        ListTag list = tag.m_128437_("designs", 10);
        for (int i = 0; i < list.size(); i++) {
            CurrencyDesign d = CurrencyDesign.load(list.m_128728_(i));
            // Designs whose tag has no "owner" are dropped, so a design saved with a null owner
            // does not come back after a reload.
            if (d.owner != null) data.byOwner.put(d.owner, d);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (CurrencyDesign d : byOwner.values()) list.add(d.save());
        tag.m_128365_("designs", list);
        return tag;
    }
}
