package com.obbelix.whatsthisworth.economy;

import com.obbelix.whatsthisworth.config.WWConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Pure conversion from circulation to coin-based relative values.
 *
 * <p>One formula, no stages:
 * <pre>value = WWConfig.sensitivity × −log(count / typical)</pre>
 *
 * <ul>
 *   <li><b>count</b> — effective source count; 0 means no value display.</li>
 *   <li><b>typical</b> — the geometric mean of positive counts (floored at 1).</li>
 * </ul>
 *
 * <p>{@code −ln(1/128)} ≈ 4.85, so at sensitivity 1.0 an item 128x scarcer than typical is worth about
 * +4.85 and a 128x glut about −4.85. The glut side mirrors the scarce side exactly.
 */
public final class ItemValueCalculator {

    public static boolean hasValue(long count) {
        return count > 0;
    }

    public static double computeValue(long count, double typicalCount) {
        if (!hasValue(count)) {
            throw new IllegalArgumentException("No value exists for a count of 0 — check hasValue() first.");
        }
        // Flooring the reference at 1 keeps a tiny or zero typical level from inflating every
        // value.
        double reference = Math.max(1.0, typicalCount);
        // The sensitivity floor keeps a zero or negative setting from zeroing or flipping every
        // value.
        double sensitivity = Math.max(0.01, WWConfig.sensitivity.get());
        // For example, count 10, typical 40 and sensitivity 1 give −ln(0.25) ≈ +1.39.
        return -Math.log(count / reference) * sensitivity;
    }

    /**
     * Geometric mean of the POSITIVE counts — the aggregate every relative price is measured against.
     * 1.0 when there is no positive count at all.
     */
    public static double geometricMeanOf(Collection<Long> counts) {
        double sumOfLogs = 0.0;
        int n = 0;
        for (long c : counts) {
            if (c > 0) {
                sumOfLogs += Math.log(c);
                n++;
            }
        }
        return n == 0 ? 1.0 : Math.exp(sumOfLogs / n);
    }

    /**
     * The typical count over the passed effective counts, as a geometric mean over a relevant subset.
     *
     * <p>Selection: counts >= 4 when that still leaves >= 5 samples; otherwise all positives.
     * Relevance cut: keep counts <= {@code typicalBulkMultiple} × the median; fewer than 3 survivors
     * -> geometric mean of the whole selection. Ignored items and minted coins are left out.
     */
    public static double typicalOf(Map<String, Long> effectiveCounts) {
        List<Long> positive = new ArrayList<>();
        for (Map.Entry<String, Long> entry : effectiveCounts.entrySet()) {
            if (entry.getValue() > 0 && !isTypicalIgnored(entry.getKey())) {
                positive.add(entry.getValue());
            }
        }
        if (positive.isEmpty()) return 1.0;

        List<Long> piled = new ArrayList<>();
        for (long c : positive) {
            if (c >= 4) piled.add(c);
        }
        // Low counts are dropped only when at least 5 counts of 4 or more remain. For example, [1,
        // 2, 4, 8, 16, 32, 64] keeps [4 … 64].
        if (piled.size() >= 5) positive = piled;

        Collections.sort(positive);
        double median = medianOfSorted(positive);
        // A multiple floored at 1 keeps the cut at or above the median, so about half the samples
        // always survive.
        double cut = median * Math.max(1.0, WWConfig.typicalBulkMultiple.get());

        List<Long> relevant = new ArrayList<>();
        for (long c : positive) {
            if (c <= cut) relevant.add(c);
        }
        // With fewer than 3 survivors the cut is too thin, so the whole selection is used.
        if (relevant.size() < 3) return geometricMeanOf(positive);
        return geometricMeanOf(relevant);
    }

    /** typicalIgnoreItems member or our own money → excluded from the typical level. */
    private static boolean isTypicalIgnored(String itemId) {
        // Minted coins are excluded so the mod's own money doesn't move the level it is priced
        // against.
        if (itemId.equals("whatsthisworth:minted_coin") || itemId.startsWith("whatsthisworth:coin/")) return true;
        for (String raw : WWConfig.typicalIgnoreItems.get()) {
            if (itemId.equals(raw)) return true;
        }
        return false;
    }

    private static double medianOfSorted(List<Long> sorted) {
        int n = sorted.size();
        if (n == 0) return 1.0;
        if ((n & 1) == 1) return sorted.get(n / 2);
        // An even count averages the two middle values; [2, 4, 6, 8] gives 5.0.
        return (sorted.get(n / 2 - 1) + sorted.get(n / 2)) / 2.0;
    }

    private ItemValueCalculator() {
    }
}
