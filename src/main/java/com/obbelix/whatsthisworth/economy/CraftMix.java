package com.obbelix.whatsthisworth.economy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Crafting-mix quality bonus: targets whose crafting tree reaches several rare or
 * hard-to-get raw ingredients score higher than targets made only from basic raw
 * materials.
 *
 * <p>The item's chosen recipe tree is walked down to raw leaves (compression, smelting
 * and fractional forms bridged). Each leaf contributes a score that grows with its
 * mining tier and loot rarity, tapered by quantity; distinct leaves add a diversity term.
 */
public final class CraftMix {

    /**
     * Returns a bonus for the item's crafting mix, or {@code 0} if the item reaches no
     * leaves or only a single bare leaf.
     *
     * <p>The bonus is capped at 25 × max(1, depthScale).
     */
    public static double qualityBonus(String itemId, double depthScale) {
        Map<String, Double> qty = new HashMap<>();
        Set<String> unique = new HashSet<>();
        walk(itemId, 1.0, qty, unique, new HashSet<>(), 0);
        if (unique.isEmpty()) return 0;
        // The 1.01 tolerance absorbs floating-point sums such as 9 × (1/9) landing just above 1.
        if (unique.size() == 1 && qty.values().stream().mapToDouble(Double::doubleValue).sum() <= 1.01) {
            return 0; // single bare leaf like "stick" — no diversity to reward
        }
        // Log taper on repeats so {2× wool} etc. can't take the whole stack.
        double quality = 0;
        for (Map.Entry<String, Double> e : qty.entrySet()) {
            quality += taper(e.getValue()) * leafScore(e.getKey());
        }
        // Each distinct leaf after the first adds 3.
        double diversity = Math.max(0, unique.size() - 1) * 3.0;
        // Example: a tier-1 leaf (score 4) and a soft-renewable leaf (0.25), each qty 1, give
        // quality 4.25 and diversity 3, so (1.4875 + 3) × 1 × 0.35 ≈ 1.57.
        double bonus = (quality * 0.35 + diversity)
                * Math.max(1.0, depthScale) * 0.35;
        return Math.min(bonus, 25.0 * Math.max(1.0, depthScale));
    }

    /** Count of distinct raw leaves the item's crafting tree reaches. */
    public static int uniqueCount(String itemId) {
        Set<String> unique = new HashSet<>();
        walk(itemId, 1.0, new HashMap<>(), unique, new HashSet<>(), 0);
        return unique.size();
    }

    /**
     * Diminishing influence on repeated leaf quantities. {@code 2× wool} should not be
     * worth {@code 2×} the single-wool quality. Natural log keeps the curve gentle.
     */
    private static double taper(double n) {
        // taper(1) = 1 and taper(9) ≈ 3.20. Quantities below 1 are treated as 1.
        return 1.0 + Math.log(Math.max(1.0, n));
    }

    /**
     * Per-leaf "is this a raw, expensive resource?" — soft-renewables score lowest,
     * higher mining tiers and rarer loot classes score higher.
     */
    private static double leafScore(String itemId) {
        if (InputHardness.isSoftRenewable(itemId)) return 0.25;
        int tier = MiningTierRegistry.miningTierOf(itemId);
        // Tier 0 scores 0 and is lifted to the 0.5 floor below unless a loot class adds to it.
        double score = 4.0 * tier * tier; // T1 = 4, T3 = 36, T5 = 100
        LootRarityRegistry.LootClass lc = LootRarityRegistry.lootClassOf(itemId);
        if (lc == LootRarityRegistry.LootClass.BOSS) score += 25;
        else if (lc == LootRarityRegistry.LootClass.RARE_MOB) score += 12;
        else if (lc == LootRarityRegistry.LootClass.CHEST_UNIQUE) score += 8;
        return Math.max(0.5, score);
    }

    /** Walks down to raw leaves, accumulating each leaf's quantity into {@code acc}. */
    private static void walk(String itemId, double qty,
                             Map<String, Double> acc, Set<String> unique,
                             Set<String> seen, int depth) {
        // The seen key includes depth, so the same item reached at a different depth is walked
        // again. Anything past depth 8 is dropped, not counted as a leaf.
        if (itemId == null || depth > 8 || !seen.add(itemId + "@" + depth)) return;
        // The order matters. An item that is compressed, smeltable, fractional or craftable
        // follows only the first of these that applies.
        if (CompressionRegistry.isCompressed(itemId)) {
            // Quantity is scaled by the ratio to the root. For example, ratio 9 makes one
            // compressed item count as 9 roots.
            walk(CompressionRegistry.resolveRoot(itemId),
                 qty * CompressionRegistry.totalRatioToRoot(itemId),
                 acc, unique, seen, depth + 1);
            return;
        }
        String smelted = CompressionRegistry.smeltOutputOf(itemId);
        if (smelted != null) {
            walk(smelted, qty, acc, unique, seen, depth + 1);
            return;
        }
        if (CompressionRegistry.isFractional(itemId)) {
            String whole = CompressionRegistry.fractionalWholeOf(itemId);
            int div = Math.max(1, CompressionRegistry.fractionalDivisorOf(itemId));
            // For example, divisor 9 makes one fractional item count as 1/9 of its whole.
            walk(whole, qty / div, acc, unique, seen, depth + 1);
            return;
        }
        List<String> ings = CraftDepthRegistry.chosenRecipeIngredientsOf(itemId);
        if (ings != null && !ings.isEmpty()) {
            // Every ingredient gets the full parent quantity. Neither the recipe's result count
            // nor repeats of an ingredient change it, because the chosen list is deduplicated.
            for (String ing : ings) {
                if (ing != null && !ing.isEmpty()) walk(ing, qty, acc, unique, seen, depth + 1);
            }
            return;
        }
        // Anything reached with no compression, smelting, fractional form or chosen recipe is a
        // leaf.
        acc.merge(itemId, qty, Double::sum);
        unique.add(itemId);
    }

    private CraftMix() {}
}
