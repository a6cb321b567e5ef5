/*
 * Builds, on the server, a map from item id to value out of the circulation counts, and sends it
 * to clients. There the map is handed to the client value cache on the main thread. Ordinary items
 * are priced from compression-adjusted effective counts. Minted coins are priced from their raw
 * counts.
 */
package com.obbelix.whatsthisworth.network;

import com.obbelix.whatsthisworth.client.ClientItemValueCache;
import com.obbelix.whatsthisworth.config.ExclusionList;
import com.obbelix.whatsthisworth.economy.CompressionRegistry;
import com.obbelix.whatsthisworth.economy.ItemCirculationRegistry;
import com.obbelix.whatsthisworth.economy.ItemValueCalculator;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client (broadcast): carries the authoritative item→value map.
 */
public class SyncItemValuesPacket {

    /**
     * Item id string to computed value; an item with no entry shows no worth on the client.
     */
    private final Map<String, Double> values;

    public SyncItemValuesPacket(Map<String, Double> values) {
        this.values = values;
    }

    /** Factory used server-side: snapshot → effective counts → worth. */
    public static SyncItemValuesPacket fromCirculation(ItemCirculationRegistry registry) {
        Map<String, Double> values = new HashMap<>();
        // The same typical count feeds both pricing paths, so coin and item values are on one
        // scale.
        double typical = registry.getTypicalCount();
        Map<String, Long> effective = CompressionRegistry.toEffectiveCounts(registry.snapshot());
        Map<String, Long> previousEffective = registry.previousEffectiveCountsSnapshot();
        // Walks ids derived from the effective counts, so coins and excluded ids must be filtered
        // out by hand.
        for (String itemId : CompressionRegistry.allDisplayableItemIds(effective)) {
            // Excluded items get no value, so their tooltip shows no worth.
            if (itemId.equals("whatsthisworth:minted_coin") || itemId.startsWith("whatsthisworth:coin/")
                    || ExclusionList.isExcluded(itemId)) {
                continue;
            }
            // A null worth means the item is left out of the map entirely rather than sent as
            // zero.
            Double value = CompressionRegistry.worthOf(itemId, effective, typical, previousEffective);
            if (value != null) values.put(itemId, value);
        }
        // Minted coin values come straight from their raw circulation counts.
        for (Map.Entry<String, Long> e : registry.snapshot().entrySet()) {
            // Coin ids were skipped in the first loop, so this is their only source; coins failing
            // hasValue get no entry.
            if (e.getKey().startsWith("whatsthisworth:coin/") && ItemValueCalculator.hasValue(e.getValue())) {
                values.put(e.getKey(), ItemValueCalculator.computeValue(e.getValue(), typical));
            }
        }
        return new SyncItemValuesPacket(values);
    }

    // ── Codec ───────────────────────────────────────────────────────

    public static void encode(SyncItemValuesPacket packet, FriendlyByteBuf buf) {
        // The entry count goes first as an int so decode knows how many key/value pairs follow.
        buf.writeInt(packet.values.size());
        for (Map.Entry<String, Double> entry : packet.values.entrySet()) {
            buf.m_130070_(entry.getKey());       // writeUtf
            buf.writeDouble(entry.getValue());
        }
    }

    public static SyncItemValuesPacket decode(FriendlyByteBuf buf) {
        int size = buf.readInt();
        Map<String, Double> values = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // Java evaluates arguments left to right, so the key is read before its value,
            // matching encode.
            values.put(buf.m_130277_(), buf.readDouble()); // readUtf
        }
        return new SyncItemValuesPacket(values);
    }

    // ── Handler (runs on client) ─────────────────────────────────────

    public static void handle(SyncItemValuesPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The whole decoded map is handed to the cache on the client main thread.
        ctx.enqueueWork(() -> ClientItemValueCache.replaceAll(packet.values));
        ctx.setPacketHandled(true);
    }
}
