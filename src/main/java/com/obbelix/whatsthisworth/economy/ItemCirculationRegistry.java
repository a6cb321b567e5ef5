package com.obbelix.whatsthisworth.economy;

import com.obbelix.whatsthisworth.config.WWConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * SavedData storing the server-wide circulation snapshot: source counts plus the smoothed
 * typical level used by value.
 *
 * <p>Each {@link #replaceAll(Map)} replaces the authoritative source-count map. This class keeps the
 * previous smoothed snapshot for comparison and a smoothed effective-count view for value, so short-lived
 * bursts don't immediately collapse relative values. Persisted alongside the world save.
 */
public class ItemCirculationRegistry extends SavedData {

    private static final String DATA_NAME = "whatsthisworth_circulation";

    /** Authoritative snapshot: currently-measured source counts, keyed by root item id. */
    private Map<String, Long> counts = new HashMap<>();

    /** The smoothed effective counts from before the latest refresh, rounded to whole counts. */
    private Map<String, Long> previousEffectiveCounts = new HashMap<>();

    /** Smoothed effective-count view used by ambient valuation to avoid value whiplash. */
    private Map<String, Double> emaEffectiveCounts = new HashMap<>();

    /** The EMA-smoothed typical (geometric mean) level, smoothed like the per-item counts. */
    private double typicalCount = 1.0;

    public static ItemCirculationRegistry get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                ItemCirculationRegistry::load,
                ItemCirculationRegistry::new,
                DATA_NAME);
    }

    /** Replaces the authoritative snapshot and advances the smoothed typical-count. */
    public void replaceAll(Map<String, Long> newCounts) {
        // Smoothing and the typical level run on effective counts, while counts keeps the raw
        // snapshot as given.
        Map<String, Long> newEffective = CompressionRegistry.toEffectiveCounts(newCounts);

        // The previous smoothed view, rounded, becomes the comparison snapshot.
        Map<String, Long> emaAsLong = new HashMap<>();
        // This must read emaEffectiveCounts before it is replaced at the end. Values below 0.5
        // round to 0 and are left out of the comparison snapshot.
        for (Map.Entry<String, Double> e : emaEffectiveCounts.entrySet()) {
            long rounded = Math.max(0L, Math.round(e.getValue()));
            if (rounded > 0) emaAsLong.put(e.getKey(), rounded);
        }
        previousEffectiveCounts = emaAsLong;
        counts = new HashMap<>(newCounts);

        // Smooth the typical (geometric mean) like the per-item counts; floor the old value at 1.
        double rawTypical = ItemValueCalculator.typicalOf(newEffective);
        // Alpha is clamped to [0.01, 1]. For example, alpha 0.2, raw 50 and old 10 give 0.2 × 50 +
        // 0.8 × 10 = 18.
        double alpha = Math.max(0.01, Math.min(1.0, WWConfig.flowEmaAlpha.get()));
        typicalCount = alpha * rawTypical + (1 - alpha) * Math.max(1.0, typicalCount);

        Set<String> ids = new HashSet<>();
        ids.addAll(newEffective.keySet());
        ids.addAll(emaEffectiveCounts.keySet());
        Map<String, Double> nextEma = new HashMap<>();
        for (String id : ids) {
            // An id missing from the new snapshot decays toward 0. At alpha 0.2, an old value of
            // 100 becomes 80, then 64, and so on.
            double current = newEffective.getOrDefault(id, 0L);
            // A newly seen id starts at its current value instead of ramping up from 0.
            double old = emaEffectiveCounts.containsKey(id) ? emaEffectiveCounts.get(id) : current;
            double blended = alpha * current + (1.0 - alpha) * old;
            // Entries at or below 0.01 are dropped so decayed ids don't accumulate forever.
            if (blended > 0.01) nextEma.put(id, blended);
        }
        emaEffectiveCounts = nextEma;
        // Marks the data dirty; without this the new snapshot is not written with the world save.
        m_77762_();
    }

    public long getCount(String itemId) {
        // Returns the raw source count, not the effective or smoothed one.
        return counts.getOrDefault(itemId, 0L);
    }

    /** The EMA-smoothed typical (geometric-mean) level. */
    public double getTypicalCount() {
        return typicalCount;
    }

    /** The previous smoothed effective count for an item. Defaults to 0 when unknown. */
    public long getPreviousEffectiveCount(String rootItemId) {
        return previousEffectiveCounts.getOrDefault(rootItemId, 0L);
    }

    /** Read-only previous effective snapshot, for diagnostics/audits. */
    public Map<String, Long> previousEffectiveCountsSnapshot() {
        return Map.copyOf(previousEffectiveCounts);
    }

    /** Read-only view of the authoritative snapshot, for diagnostics and tests. */
    public Map<String, Long> snapshot() {
        return Map.copyOf(counts);
    }

    private static ItemCirculationRegistry load(CompoundTag tag) {
        ItemCirculationRegistry data = new ItemCirculationRegistry();
        CompoundTag stored = tag.m_128469_("counts");
        for (String key : stored.m_128431_()) {
            data.counts.put(key, stored.m_128454_(key));
        }
        CompoundTag prevStored = tag.m_128469_("previousEffectiveCounts");
        for (String key : prevStored.m_128431_()) {
            data.previousEffectiveCounts.put(key, prevStored.m_128454_(key));
        }
        CompoundTag emaStored = tag.m_128469_("emaEffectiveCounts");
        for (String key : emaStored.m_128431_()) {
            data.emaEffectiveCounts.put(key, emaStored.m_128459_(key));
        }
        // Data saved without a typical level seeds it from the restored counts rather than jumping
        // to 1.
        if (tag.m_128441_("typicalCount")) {
            data.typicalCount = tag.m_128459_("typicalCount");
        } else {
            // No stored typical: seed from the restored counts so value doesn't jump.
            data.typicalCount = ItemValueCalculator.typicalOf(CompressionRegistry.toEffectiveCounts(data.counts));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        CompoundTag stored = new CompoundTag();
        for (Map.Entry<String, Long> entry : counts.entrySet()) {
            stored.m_128356_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("counts", stored);
        CompoundTag prevStored = new CompoundTag();
        for (Map.Entry<String, Long> entry : previousEffectiveCounts.entrySet()) {
            prevStored.m_128356_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("previousEffectiveCounts", prevStored);
        CompoundTag emaStored = new CompoundTag();
        for (Map.Entry<String, Double> entry : emaEffectiveCounts.entrySet()) {
            emaStored.m_128347_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("emaEffectiveCounts", emaStored);
        tag.m_128347_("typicalCount", typicalCount);
        return tag;
    }
}
