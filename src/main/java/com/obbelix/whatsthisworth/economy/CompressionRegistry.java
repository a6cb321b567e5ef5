package com.obbelix.whatsthisworth.economy;

import com.obbelix.whatsthisworth.config.WWConfig;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.AbstractCookingRecipe;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.IReverseTag;

/**
 * Scans the level's recipes to build a "compression map" — items crafted
 * from N (N >= 2) of one identical other item, with no disqualifying
 * recipe of another type. These items (block from ingots, etc.) are
 * valued at N x their base item's worth, and contribute to the base
 * item's effective supply.
 *
 * Mixed ingredients, tag-based ingredients, a cooking, stonecutting or
 * smithing recipe for the item, or a Forge ingot/gem tag disqualify an
 * item entirely.
 */
public final class CompressionRegistry {

    /**
     * ratio is the number of base items consumed per compressed item.
     */
    private record CompressedInfo(String baseItemId, int ratio) {}
    /**
     * divisor is the number of parts produced from one whole item.
     */
    private record FractionalInfo(String wholeItemId, int divisor) {}

    /** compressedItemId -> { baseItemId, ratio }. E.g. "minecraft:diamond_block" -> ("minecraft:diamond", 9). */
    private static Map<String, CompressedInfo> compressedToBase = Map.of();

    /**
     * Reverse relation: fractionalItemId -> { wholeItemId, divisor }, for
     * items crafted N at a time from a single whole item. These items are
     * valued as a fraction of their whole item's worth.
     */
    private static Map<String, FractionalInfo> fractionalToWhole = Map.of();

    /** rawItemId -> smelted item id ("minecraft:raw_gold" -> "minecraft:gold_ingot"). */
    private static Map<String, String> smeltInto = Map.of();

    /**
     * True only after a full rescan completes, and false again after reset.
     */
    private static boolean scanned = false;

    private CompressionRegistry() {}

    /**
     * Rebuilds the compression, fractional and smelt maps from the
     * recipes of {@code level}.
     */
    public static void rescan(ServerLevel level) {
        Map<String, CompressedInfo> candidates = new HashMap<>();
        Map<String, FractionalInfo> fractionalCandidates = new HashMap<>();
        // Results with any recipe that breaks the pure pattern, so they never become compressed.
        Set<String> hasAlternateRecipe = new HashSet<>();

        for (CraftingRecipe recipe : level.m_7465_().m_44013_(RecipeType.f_44107_)) {
            ItemStack resultStack = recipe.m_8043_(level.m_9598_());
            if (resultStack.m_41619_()) continue;
            ResourceLocation resultId = ForgeRegistries.ITEMS.getKey(resultStack.m_41720_());
            if (resultId == null) continue;
            String resultIdStr = resultId.toString();

            // Reverse ("fractional") recipe: single-item input producing N>1
            // of a different item (e.g. 1 block → 9 diamonds).
            if (resultStack.m_41613_() != 1) {
                String singleWholeId = singleNonEmptyIngredientId(recipe.m_7527_());
                if (singleWholeId != null && !singleWholeId.equals(resultIdStr)) {
                    fractionalCandidates.put(resultIdStr,
                        new FractionalInfo(singleWholeId, resultStack.m_41613_()));
                } else {
                    // Any other multi-output shape isn't a clean reverse recipe.
                    hasAlternateRecipe.add(resultIdStr);
                }
                continue;
            }

            NonNullList<Ingredient> ingredients = recipe.m_7527_();
            // A recipe with no ingredients is skipped without disqualifying its result.
            if (ingredients.isEmpty()) continue;

            // Every non-empty ingredient must be the same single item;
            // stop at the first one that isn't.
            String singleBaseId = null;
            int count = 0;
            boolean matchesCompressionPattern = true;

            for (Ingredient ingredient : ingredients) {
                // Empty slots are skipped, so they never count toward the ratio.
                if (ingredient.m_43947_()) continue;
                ItemStack[] matches = ingredient.m_43908_();
                // Tag or multi-item ingredients match more than one stack here.
                if (matches.length != 1) {
                    // Tag-based or multi-item — disqualify immediately.
                    matchesCompressionPattern = false;
                    break;
                }
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(matches[0].m_41720_());
                if (id == null) {
                    matchesCompressionPattern = false;
                    break;
                }
                String idStr = id.toString();
                if (singleBaseId == null) {
                    singleBaseId = idStr;
                    count++;
                } else if (singleBaseId.equals(idStr)) {
                    count++;
                } else {
                    matchesCompressionPattern = false;
                    break;
                }
            }

            // count is the number of filled slots, so the grid shape does not matter. Example: 9
            // diamonds -> diamond_block gives ratio 9. A single-ingredient 1:1 recipe or a
            // self-recipe disqualifies the result instead.
            if (matchesCompressionPattern && singleBaseId != null && count >= 2 && !resultIdStr.equals(singleBaseId)) {
                candidates.put(resultIdStr, new CompressedInfo(singleBaseId, count));
            } else {
                hasAlternateRecipe.add(resultIdStr);
            }
        }

        // Any item produced by ANY other recipe type (cooking, stonecutting,
        // smithing) is not a pure compression → disqualify entirely.
        markResultsAsAlternate(level, RecipeType.f_44108_, hasAlternateRecipe);
        markResultsAsAlternate(level, RecipeType.f_44109_, hasAlternateRecipe);
        markResultsAsAlternate(level, RecipeType.f_44110_, hasAlternateRecipe);
        markResultsAsAlternate(level, RecipeType.f_44111_, hasAlternateRecipe);
        markResultsAsAlternate(level, RecipeType.f_44112_, hasAlternateRecipe);

        // Items tagged as Forge ingots or gems are never treated as compressed.
        markTaggedItemsAsAlternate(
                ItemTags.create(new ResourceLocation("forge", "ingots")),
                hasAlternateRecipe);
        markTaggedItemsAsAlternate(
                ItemTags.create(new ResourceLocation("forge", "gems")),
                hasAlternateRecipe);

        for (SmithingRecipe recipe : level.m_7465_().m_44013_(RecipeType.f_44113_)) {
            // Only upgrade recipes (SmithingTransformRecipe) disqualify their result.
            if (recipe instanceof SmithingTransformRecipe transform) {
                ItemStack resultStack = transform.m_8043_(level.m_9598_());
                if (!resultStack.m_41619_()) {
                    ResourceLocation id = ForgeRegistries.ITEMS.getKey(resultStack.m_41720_());
                    if (id != null) hasAlternateRecipe.add(id.toString());
                }
            }
        }

        // Build final compressed map (strip anything that has any disqualifying recipe).
        Map<String, CompressedInfo> result = new HashMap<>();
        // Only compression candidates are filtered by hasAlternateRecipe; fractional candidates
        // never are.
        for (Map.Entry<String, CompressedInfo> entry : candidates.entrySet()) {
            if (!hasAlternateRecipe.contains(entry.getKey())) {
                result.put(entry.getKey(), entry.getValue());
            }
        }

        // Build fractional map; drop entries that merely invert a compression.
        Map<String, FractionalInfo> fractionalResult = new HashMap<>(fractionalCandidates);
        // Drops a split only when it undoes a compression. Example: diamond_block -> 9 diamond is
        // a fractional candidate, but result maps diamond_block to (diamond, 9), so diamond stays
        // a base item and only the block is scaled.
        fractionalResult.entrySet().removeIf(e -> {
            FractionalInfo frac = e.getValue();
            CompressedInfo reverse = result.get(frac.wholeItemId());
            // Only drop when the compression is the EXACT inverse of this split.
            return reverse != null && reverse.baseItemId().equals(e.getKey());
        });

        // All maps are built before any field is assigned, so an exception during the scan leaves
        // the previous maps in place. scanned is set last.
        smeltInto = buildSmeltMap(level);
        compressedToBase = result;
        fractionalToWhole = fractionalResult;
        scanned = true;
    }

    /**
     * @return the single non-empty ingredient item ID, or null if there
     * are 0/2+ non-empty ingredients or the ingredient matches several items.
     */
    private static String singleNonEmptyIngredientId(NonNullList<Ingredient> ingredients) {
        String found = null;
        for (Ingredient ingredient : ingredients) {
            if (ingredient.m_43947_()) continue;
            // A second non-empty ingredient returns null even when it is the same item, so a
            // fractional or smelt input needs exactly one filled slot.
            if (found != null) return null;
            ItemStack[] matches = ingredient.m_43908_();
            if (matches.length != 1) return null;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(matches[0].m_41720_());
            if (id == null) return null;
            found = id.toString();
        }
        // Returns null when every ingredient is empty.
        return found;
    }

    private static void markTaggedItemsAsAlternate(
            TagKey<Item> tag, Set<String> out) {
        for (Item item : ForgeRegistries.ITEMS.getValues()) {
            // Walks the whole item registry on each call.
            Optional<IReverseTag<Item>> reverseTag = ForgeRegistries.ITEMS.tags().getReverseTag(item);
            if (reverseTag.isPresent() && reverseTag.get().containsTag(tag)) {
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
                if (id != null) out.add(id.toString());
            }
        }
    }

    /**
     * Derive raw-item -> smelted-output from the game's own smelting and
     * blasting recipes, for inputs named as raw items or ores only.
     */
    private static Map<String, String> buildSmeltMap(ServerLevel level) {
        Map<String, String> map = new HashMap<>();
        for (RecipeType<? extends AbstractCookingRecipe> type :
                List.of(RecipeType.f_44108_, RecipeType.f_44109_)) {
            for (AbstractCookingRecipe recipe : level.m_7465_().m_44013_(type)) {
                ItemStack resultStack = recipe.m_8043_(level.m_9598_());
                if (resultStack.m_41619_() || resultStack.m_41613_() != 1) continue;
                ResourceLocation outId = ForgeRegistries.ITEMS.getKey(resultStack.m_41720_());
                String inId = singleNonEmptyIngredientId(recipe.m_7527_());
                if (outId == null || inId == null || inId.equals(outId.toString())) continue;
                // Only inputs whose path starts with raw_ or ends in _ore are kept.
                if (!(inId.contains(":raw_") || inId.endsWith("_ore"))) continue;
                // The first recipe found wins, and smelting is read before blasting because of the
                // list order.
                map.putIfAbsent(inId, outId.toString());
            }
        }
        // Vanilla raw metals always map straight to their ingot.
        map.put("minecraft:raw_copper", "minecraft:copper_ingot");
        map.put("minecraft:raw_iron", "minecraft:iron_ingot");
        map.put("minecraft:raw_gold", "minecraft:gold_ingot");
        return map;
    }

    /** @return the smelted output of a raw item, or null. */
    public static String smeltOutputOf(String itemId) {
        return smeltInto.get(itemId);
    }

    /** @return the divisor of a fractional item, or 1 if it isn't one. */
    public static int fractionalDivisorOf(String itemId) {
        FractionalInfo info = fractionalToWhole.get(itemId);
        // Clamps a zero or negative divisor to 1 so callers can always divide by it.
        return info == null ? 1 : Math.max(1, info.divisor());
    }

    private static <C extends Container, T extends Recipe<C>> void markResultsAsAlternate(ServerLevel level,
            RecipeType<T> type, Set<String> out) {
        for (T recipe : level.m_7465_().m_44013_(type)) {
            ItemStack resultStack = recipe.m_8043_(level.m_9598_());
            if (resultStack.m_41619_()) continue;
            ResourceLocation id = ForgeRegistries.ITEMS.getKey(resultStack.m_41720_());
            if (id != null) out.add(id.toString());
        }
    }

    public static boolean isScanned() {
        return scanned;
    }

    /**
     * Leaves breakdownCache and returnedIdCache untouched.
     */
    public static void reset() {
        compressedToBase = Map.of();
        fractionalToWhole = Map.of();
        smeltInto = Map.of();
        scanned = false;
    }

    /**
     * @param itemId an item ID (not NBT variant)
     * @return true if this item is only obtainable by crafting N of
     *         another item; false otherwise
     */
    public static boolean isCompressed(String itemId) {
        return compressedToBase.containsKey(itemId);
    }

    /**
     * @param itemId an item ID (not NBT variant)
     * @return true if this item is crafted N at a time from a single
     *         whole item. Such items are valued as {@code whole/N}.
     */
    public static boolean isFractional(String itemId) {
        return fractionalToWhole.containsKey(itemId);
    }

    /** @return the whole item ID this fractional item is one part of, or null. */
    public static String fractionalWholeOf(String itemId) {
        FractionalInfo info = fractionalToWhole.get(itemId);
        return info == null ? null : info.wholeItemId();
    }

    /**
     * @return snapshot of all compressed items, mapped to a
     *         human-readable "{base} xN" string.
     */
    public static Map<String, String> allCompressedItemsWithBaseAndRatio() {
        // Builds a new map on each call, so later rescans do not change a returned snapshot.
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, CompressedInfo> e : compressedToBase.entrySet()) {
            out.put(e.getKey(),
                e.getValue().baseItemId() + " x" + e.getValue().ratio());
        }
        return out;
    }

    /**
     * @return snapshot of all fractional items, mapped to a
     *         human-readable "{whole} /N" string.
     */
    public static Map<String, String> allFractionalItemsWithWholeAndDivisor() {
        Map<String, String> out = new HashMap<>();
        for (Map.Entry<String, FractionalInfo> e : fractionalToWhole.entrySet()) {
            out.put(e.getKey(),
                e.getValue().wholeItemId() + " /" + e.getValue().divisor());
        }
        return out;
    }

    /**
     * @param itemId an item ID
     * @return the ultimate root item after following compression chains;
     *         an item that isn't compressed returns itself.
     */
    public static String resolveRoot(String itemId) {
        return resolveRoot(itemId, 0);
    }

    private static String resolveRoot(String itemId, int depth) {
        // Follows at most nine links. On a cycle this returns whichever item was reached at that
        // point, not a true root.
        if (depth > 8) return itemId; // guard against cycles in malformed data
        CompressedInfo info = compressedToBase.get(itemId);
        if (info == null) return itemId;
        return resolveRoot(info.baseItemId(), depth + 1);
    }

    /**
     * @param itemId an item ID
     * @return the product of the compression ratios down to the root item;
     *         1 for an item that isn't compressed.
     */
    public static long totalRatioToRoot(String itemId) {
        return totalRatioToRoot(itemId, 0);
    }

    private static long totalRatioToRoot(String itemId, int depth) {
        CompressedInfo info = compressedToBase.get(itemId);
        // The cast makes the product long before multiplying. Example: a block of blocks at 9 each
        // gives 9 x 9 = 81. Past depth 8 the chain stops and contributes 1.
        if (info == null || depth > 8) return 1;
        return (long) info.ratio() * totalRatioToRoot(info.baseItemId(), depth + 1);
    }

    /**
     * @param rawCounts map of {@code itemId -> raw count}, where compressed
     *                  items count under their own ID.
     * @return map of {@code rootItemId -> effective count} where:
     *         <ul>
     *             <li>raw items, and items compressed from them, count
     *             {@code rawCount x ratioToRoot} toward the root of their
     *             smelted output</li>
     *             <li>fractional items count in whole units toward the root
     *             of their whole item</li>
     *             <li>other items count {@code rawCount x ratioToRoot}
     *             toward their root</li>
     *         </ul>
     */
    public static Map<String, Long> toEffectiveCounts(Map<String, Long> rawCounts) {
        Map<String, Long> effective = new HashMap<>();
        for (Map.Entry<String, Long> entry : rawCounts.entrySet()) {
            String id = entry.getKey();
            String smelted = smeltInto.get(resolveRoot(id));
            FractionalInfo frac = fractionalToWhole.get(id);
            // Smelting takes precedence over fractional and compression handling. Raw counts go
            // onto the smelted item's root times their ratio to the raw item, e.g. 5 raw_iron
            // add 5 to the root of iron_ingot and a block of 9 raw_iron adds 9.
            if (smelted != null) {
                // Raw ore converges onto its smelted metal.
                effective.merge(resolveRoot(smelted), entry.getValue() * totalRatioToRoot(id), Long::sum);
            } else if (frac != null && frac.divisor() > 0) {
                // Example: 20 parts with divisor 9 give 2 wholes and the 2 leftover parts are
                // dropped. The wholes are then multiplied by the whole item's own ratio to its
                // root.
                long perPart = entry.getValue() / frac.divisor();
                if (perPart > 0) {
                    String wholeRoot = resolveRoot(frac.wholeItemId());
                    long wholeRatio = totalRatioToRoot(frac.wholeItemId());
                    effective.merge(wholeRoot, perPart * wholeRatio, Long::sum);
                }
            } else {
                String rootId = resolveRoot(id);
                long ratio = totalRatioToRoot(id);
                // The product is not checked for long overflow.
                effective.merge(rootId, entry.getValue() * ratio, Long::sum);
            }
        }
        return effective;
    }

    /**
     * @param effectiveCounts rootId -> effective count map.
     * @return item IDs for which we should produce a value entry:
     *         valued roots, compressed, raw and fractional items whose
     *         root is valued, craftables with a priceable ingredient,
     *         and boss or unique loot.
     */
    public static Set<String> allDisplayableItemIds(Map<String, Long> effectiveCounts) {
        Set<String> ids = new HashSet<>();
        for (Map.Entry<String, Long> entry : effectiveCounts.entrySet()) {
            if (ItemValueCalculator.hasValue(entry.getValue())) {
                ids.add(entry.getKey());
            }
        }
        for (String compressedId : compressedToBase.keySet()) {
            String root = resolveRoot(compressedId);
            // A block of a raw item counts on the root of the raw item's smelted output.
            if (smeltInto.containsKey(root)) root = resolveRoot(smeltInto.get(root));
            Long rootCount = effectiveCounts.get(root);
            if (rootCount != null && ItemValueCalculator.hasValue(rootCount)) {
                ids.add(compressedId);
            }
        }
        // Raw items appear when their smelted output is valued.
        for (Map.Entry<String, String> e : smeltInto.entrySet()) {
            Long rootCount = effectiveCounts.get(resolveRoot(e.getValue()));
            if (rootCount != null && ItemValueCalculator.hasValue(rootCount)) ids.add(e.getKey());
        }
        // Fractional items appear when their whole item is valued.
        for (Map.Entry<String, FractionalInfo> e : fractionalToWhole.entrySet()) {
            String wholeRoot = resolveRoot(e.getValue().wholeItemId());
            Long rootCount = effectiveCounts.get(wholeRoot);
            if (rootCount != null && ItemValueCalculator.hasValue(rootCount)) ids.add(e.getKey());
        }
        // Craftables without stock of their own still get a row as soon as
        // one of their production recipes has a priceable ingredient.
        for (String craftedId : CraftDepthRegistry.allKnownResultIds()) {
            if (ids.contains(craftedId)) continue;
            if (canPriceFromIngredients(craftedId, effectiveCounts, ids)) ids.add(craftedId);
        }
        // Boss and unique loot is always displayable.
        ids.addAll(LootRarityRegistry.bossOrUniqueItemIds());
        return ids;
    }

    /** Any production recipe with at least one priceable ingredient. */
    private static boolean canPriceFromIngredients(String craftedId,
            Map<String, Long> effectiveCounts, Set<String> already) {
        for (CraftDepthRegistry.RecipeOption option : CraftDepthRegistry.productionRecipesOf(craftedId)) {
            if (CraftDepthRegistry.isReassemblyOrUnpack(craftedId, option.ingredients())) continue;
            for (String ing : option.ingredients()) {
                String root = resolveRoot(ing);
                // A fractional ingredient is checked against the root of its whole item.
                if (isFractional(ing)) root = resolveRoot(fractionalWholeOf(ing));
                Long c = effectiveCounts.get(root);
                // Items already in ids also count, and that set grows during the loop above, so
                // whether a craftable qualifies through another craftable depends on the iteration
                // order of allKnownResultIds.
                if ((c != null && ItemValueCalculator.hasValue(c)) || already.contains(ing) || already.contains(root)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Independently-explainable parts of a worth calculation. */
    public record Breakdown(
        String itemId,
        String rootId,
        long rootCount,
        long previousRootCount,
        double typicalCount,
        double circulationWorth,
        // Structural terms (0 for item types they don't apply to):
        int craftDepth,
        double depthScale,
        double depthBonus,
        int craftBreadth,
        double breadthBonus,
        double lootRarityBonus,
        int miningTier,
        double miningTierBonus,
        double flowAdjustment,
        long compressionRatio,
        double rootWorthBeforeRatio,
        double finalWorthBeforeClamp,
        double finalWorth,
        boolean hasValue,
        // "none" when no synthesis floor applies, else the recipe
        // description followed by " (floor {v})".
        String floorRecipe
    ) {}

    /**
     * Full additive breakdown, so command feedback can explain every part:
     * circulation, crafting depth/breadth, loot, mining, flow, compression
     * scaling and output bounds.
     */
    public static Breakdown computeBreakdown(
            String itemId,
            Map<String, Long> effectiveCounts,
            double typicalCount,
            Map<String, Long> previousEffectiveCounts) {
        // Public calls start at recursion depth 0.
        return computeBreakdown(itemId, effectiveCounts, typicalCount, previousEffectiveCounts, 0);
    }

    // Memo of computed breakdowns, so the recursive ingredient walk reuses
    // results. Keyed by recursion depth and item id, since the depth cap can cut a
    // breakdown short. Invalidated by count-map identity (a new counts map clears it).
    private static Map<String, Breakdown> breakdownCache = new HashMap<>();
    private static Map<String, Long> breakdownCacheCounts;

    /**
     * Stores under the requested depth and id, so raw and fractional items keep their own entry even
     * though they are priced through another item, and a breakdown cut short by the depth cap never
     * answers a call at a lower depth.
     */
    private static Breakdown remember(String memoKey, Breakdown value) {
        breakdownCache.put(memoKey, value);
        return value;
    }

    // recursionDepth caps the smelt, fractional and ingredient recursion at 8.
    private static Breakdown computeBreakdown(
            String itemId,
            Map<String, Long> effectiveCounts,
            double typicalCount,
            Map<String, Long> previousEffectiveCounts,
            int recursionDepth) {

        // Only the identity of effectiveCounts is checked, so a new map with equal contents still
        // clears the memo. Reusing the same map returns earlier results even if its contents,
        // typicalCount, previousEffectiveCounts or the config have changed since.
        if (effectiveCounts != breakdownCacheCounts) {
            breakdownCacheCounts = effectiveCounts;
            breakdownCache = new HashMap<>();
        }
        String memoKey = recursionDepth + " " + itemId;
        Breakdown memoHit = breakdownCache.get(memoKey);
        if (memoHit != null) return memoHit;

        // Raw items, and items compressed from them, are priced from their smelted output.
        String smelted = smeltInto.get(resolveRoot(itemId));
        // Past depth 8 a raw item is no longer priced through its output and falls through to the
        // normal root path below.
        if (smelted != null && recursionDepth < 8) {
            Breakdown cooked = computeBreakdown(smelted, effectiveCounts, typicalCount,
                    previousEffectiveCounts, recursionDepth + 1);
            if (!cooked.hasValue()) {
                // An unvalued output leaves the raw item unvalued, with ratio 1 and only the
                // output's mining tier kept.
                return remember(memoKey, new Breakdown(itemId, cooked.rootId(),
                    cooked.rootCount(), cooked.previousRootCount(), typicalCount,
                    0, 0, 0, 0, 0, 0, 0, cooked.miningTier(), 0, 0, 1, 0, 0, 0, false,
                    "raw of " + smelted));
            }
            // Raw worth keeps the output's circulation, mining, loot and flow
            // terms but none of its craft depth or breadth bonuses. A compressed raw item is
            // scaled by its ratio, and the result is clamped like every other worth.
            double rawWorth = cooked.circulationWorth() + cooked.miningTierBonus()
                    + cooked.lootRarityBonus() + cooked.flowAdjustment();
            long rawRatio = totalRatioToRoot(itemId);
            double rawFinal = Math.max(WWConfig.worthMin.get(),
                    Math.min(WWConfig.worthMax.get(), rawWorth * rawRatio));
            return remember(memoKey, new Breakdown(itemId, cooked.rootId(), cooked.rootCount(),
                cooked.previousRootCount(), typicalCount,
                cooked.circulationWorth(), 0, cooked.depthScale(), 0, 0, 0,
                cooked.lootRarityBonus(), cooked.miningTier(), cooked.miningTierBonus(), cooked.flowAdjustment(),
                rawRatio, rawWorth, rawWorth * rawRatio, rawFinal, true, "unrefined " + smelted));
        }

        // Fractional items are a 1/N portion of their whole item. Value = whole / N.
        FractionalInfo fractionalInfo = fractionalToWhole.get(itemId);
        if (fractionalInfo != null && recursionDepth < 8) {
            Breakdown wholeBreakdown = computeBreakdown(
                fractionalInfo.wholeItemId(),
                effectiveCounts,
                typicalCount,
                previousEffectiveCounts,
                recursionDepth + 1
            );
            // An unvalued whole item leaves the fractional item unvalued as well.
            if (!wholeBreakdown.hasValue()) {
                return remember(memoKey, new Breakdown(itemId, wholeBreakdown.rootId(),
                    wholeBreakdown.rootCount(),
                    wholeBreakdown.previousRootCount(), typicalCount,
                    0, wholeBreakdown.craftDepth(), 0, 0, wholeBreakdown.craftBreadth(), 0, 0, wholeBreakdown.miningTier(), 0, 0,
                    wholeBreakdown.compressionRatio(), 0, 0, 0, false, "none"));
            }
            // Uses the whole item's clamped final worth and does not clamp again. Example: whole
            // worth 90 with divisor 9 gives 10.
            double fractionalWorth = wholeBreakdown.finalWorth() / fractionalInfo.divisor();
            return remember(memoKey, new Breakdown(itemId, wholeBreakdown.rootId(),
                wholeBreakdown.rootCount(),
                wholeBreakdown.previousRootCount(), typicalCount,
                wholeBreakdown.circulationWorth() / fractionalInfo.divisor(),
                wholeBreakdown.craftDepth(),
                wholeBreakdown.depthScale(),
                wholeBreakdown.depthBonus() / fractionalInfo.divisor(),
                wholeBreakdown.craftBreadth(),
                wholeBreakdown.breadthBonus() / fractionalInfo.divisor(),
                wholeBreakdown.lootRarityBonus() / fractionalInfo.divisor(),
                wholeBreakdown.miningTier(),
                wholeBreakdown.miningTierBonus() / fractionalInfo.divisor(),
                wholeBreakdown.flowAdjustment() / fractionalInfo.divisor(),
                wholeBreakdown.compressionRatio(), fractionalWorth, fractionalWorth,
                fractionalWorth, true, "fractional of " + fractionalInfo.wholeItemId()));
        }

        // Compressed items take stock and every bonus from their root, and are scaled by the ratio
        // only at the end.
        String rootId = resolveRoot(itemId);
        Long rootCountBoxed = effectiveCounts.get(rootId);
        // A root missing from the counts map is treated as zero stock.
        long rootCount = rootCountBoxed == null ? 0 : rootCountBoxed;
        long previousRootCount = previousEffectiveCounts.getOrDefault(rootId, 0L);
        long ratio = totalRatioToRoot(itemId);

        // Worth with no stock can still come from bonuses or the floor in advanced mode.
        boolean zeroStock = !ItemValueCalculator.hasValue(rootCount);
        double circulationWorth = zeroStock
            ? 0.0
            : ItemValueCalculator.computeValue(rootCount, typicalCount);

        // Simple mode uses circulation worth only; advanced mode adds craft
        // depth, breadth, loot rarity, mining and flow terms.
        boolean advanced = WWConfig.advancedMode.get();
        double depthScale = 0.0;
        int craftDepth = 0;
        double depthBonus = 0.0;
        int craftBreadth = 0;
        double breadthBonus = 0.0;
        double lootRarityBonus = 0.0;
        int miningTier = 0;
        double miningTierBonus = 0.0;
        double flowAdjustment = 0.0;
        String floorRecipe = "none";
        if (advanced) {
            // Structural bonuses scale with the log of the typical count,
            // not with this item's own stock.
            depthScale = Math.log(Math.max(Math.E, typicalCount));
            craftDepth = CraftDepthRegistry.depthOf(rootId);
            double depthFactor = InputHardness.depthFactor(rootId);
            // The bonus grows with the square of the depth. Example: depth 3 gives 9 x
            // bonus-per-level x depthScale x depthFactor.
            depthBonus = craftDepth * craftDepth
                * WWConfig.craftDepthBonusPerLevel.get()
                * depthScale * depthFactor;
            craftBreadth = CraftDepthRegistry.breadthOf(rootId);
            breadthBonus = craftBreadth * craftBreadth
                * WWConfig.breadthBonusPerIngredient.get()
                * depthScale * depthFactor;
            miningTier = MiningTierRegistry.miningTierOf(rootId);

            // Mined materials keep only a quarter of the craft bonuses.
            if (miningTier > 0) {
                depthBonus *= 0.25;
                breadthBonus *= 0.25;
            }
            // With mix quality on, crafted non-mined items take their breadth
            // bonus from CraftMix instead.
            if (WWConfig.craftMixQuality.get() && craftDepth > 0 && miningTier == 0) {
                breadthBonus = CraftMix.qualityBonus(rootId, depthScale);
                craftBreadth = Math.max(craftBreadth, CraftMix.uniqueCount(rootId));
            }
            lootRarityBonus = LootRarityRegistry.lootStructuralBonus(rootId, craftDepth, depthScale);
            // rootCount / typicalCount is a double division. Example: 400 against a typical 100
            // halves the loot bonus.
            if (lootRarityBonus > 0 && rootCount > typicalCount && typicalCount > 0) {
                // Loot bonus shrinks with the square root of oversupply.
                lootRarityBonus /= Math.sqrt(rootCount / typicalCount);
            }
            // Mining bonus grows with the square of the tier, then is scaled
            // by material, vein size and dimension.
            miningTierBonus = miningTier * miningTier
                * WWConfig.miningTierBonusPerLevel.get()
                * Math.sqrt(Math.max(1.0, depthScale));
            miningTierBonus *= miningMaterialScale(rootId);
            int veinSize = VeinSizeRegistry.veinSizeOfItem(rootId);
            if (veinSize > 0) {
                // Veins smaller than the reference raise the bonus, larger ones lower it.
                double referenceVeinSize = WWConfig.veinSizeReference.get();
                // Example: reference 8 and vein size 2 multiply the bonus by 4^0.25, about 1.41.
                miningTierBonus *= Math.pow(referenceVeinSize / veinSize, 0.25);
            }
            if (DimensionOriginRegistry.isEndOnlySourced(rootId)) {
                miningTierBonus *= WWConfig.endDimensionMultiplier.get();
            } else if (DimensionOriginRegistry.isNetherOnlySourced(rootId)) {
                miningTierBonus *= WWConfig.netherDimensionMultiplier.get();
            }
            // Flow: stock growth since the previous snapshot lowers worth,
            // shrinking stock raises it, by the log of the growth ratio.
            if (!zeroStock && previousRootCount > 0 && rootCount > 0) {
                // Example: growth from 100 to 200 gives ln 2, about 0.693, times flowSensitivity,
                // which is subtracted from worth. Halving the stock adds the same amount.
                double logGrowth = Math.log((double) rootCount / previousRootCount);
                flowAdjustment = -logGrowth * WWConfig.flowSensitivity.get();
            }
        }

        double rootWorth = circulationWorth + depthBonus + breadthBonus
            + lootRarityBonus + miningTierBonus + flowAdjustment;

        // Synthesis floor: a non-renewable item is worth at least its cheapest
        // production recipe's ingredients plus its own depth and breadth bonuses.
        if (advanced && recursionDepth < 8 && !InputHardness.isSoftRenewable(rootId)) {
            // POSITIVE_INFINITY marks that no recipe has produced a floor yet.
            double bestFloor = Double.POSITIVE_INFINITY;
            String bestDesc = "none";
            for (CraftDepthRegistry.RecipeOption option : CraftDepthRegistry.productionRecipesOf(rootId)) {
                if (CraftDepthRegistry.isReassemblyOrUnpack(rootId, option.ingredients())) continue;
                double ingredientWorthSum = 0.0;
                double maxIng = 0.0;
                boolean any = false;
                for (String ingredientId : option.ingredients()) {
                    // Skipping the result itself and its own fractions keeps the floor from
                    // recursing back into the item being priced, e.g. ingot <- 9 nuggets while
                    // nuggets are fractions of the ingot.
                    if (ingredientId.equals(rootId)
                            || wouldCycleThroughFraction(ingredientId, rootId)) continue;
                    // Ingredients handed back by crafting (buckets, bottles,
                    // bowls) aren't consumed and don't count toward the floor.
                    String returnedId = craftingReturnedId(ingredientId);
                    if (!returnedId.isEmpty()
                            && (returnedId.equals(ingredientId)
                                || isUnconsumedVessel(ingredientId, returnedId))) {
                        continue;
                    }
                    Breakdown ingredientBreakdown = computeBreakdown(ingredientId,
                        effectiveCounts, typicalCount, previousEffectiveCounts, recursionDepth + 1);
                    if (!ingredientBreakdown.hasValue()) continue;
                    // Only the ingredients' circulation worth, times their compression ratio,
                    // counts toward the floor, not their bonuses, and negative values count as 0.
                    double part = Math.max(0.0, ingredientBreakdown.circulationWorth() * ingredientBreakdown.compressionRatio());
                    ingredientWorthSum += part;
                    maxIng = Math.max(maxIng, part);
                    any = true;
                }
                if (!any) continue;
                // Single-ingredient recipes split the cost across their result
                // count; the floor is never below the priciest ingredient share.
                boolean singular = option.ingredients().stream().distinct().count() <= 1;
                // Only recipes whose ingredient list has at most one distinct id spread their cost
                // over the result count. Example: one ingredient worth 8 making 4 results gives a
                // floor of 2 each. Mixed recipes charge the full sum to one item.
                int div = singular ? Math.max(1, option.resultCount()) : 1;
                double perItem = ingredientWorthSum / div;
                perItem = Math.max(perItem, maxIng / div);
                if (perItem < bestFloor) {
                    bestFloor = perItem;
                    bestDesc = option.describe();
                }
            }
            // With no usable recipe, or a floor of 0, worth is left as computed and floorRecipe
            // stays "none".
            if (bestFloor != Double.POSITIVE_INFINITY && bestFloor > 0) {
                floorRecipe = bestDesc + String.format(Locale.US, " (floor %.2f)", bestFloor);
                // The floor only ever raises worth and carries this item's own depth and breadth
                // bonuses on top.
                if (rootWorth < bestFloor + depthBonus + breadthBonus) {
                    rootWorth = bestFloor + depthBonus + breadthBonus;
                }
            }
        }

        // The ratio is applied after the floor, so a compressed item is N times its root's floored
        // worth. Example: root worth 5 with ratio 9 gives 45 before the clamp.
        double finalWorthBeforeClamp = rootWorth * ratio;
        // Clamped to the configured worthMin..worthMax range.
        double finalWorth = Math.max(
            WWConfig.worthMin.get(),
            Math.min(
                WWConfig.worthMax.get(),
                finalWorthBeforeClamp
            )
        );
        // An item has a value if it has stock or any bonus or floor applies.
        boolean valued = !zeroStock
            || lootRarityBonus != 0.0
            || miningTierBonus != 0.0
            || !"none".equals(floorRecipe)
            || depthBonus != 0.0
            || breadthBonus != 0.0;
        if (!valued) {
            return remember(memoKey, new Breakdown(itemId, rootId, rootCount, previousRootCount,
                typicalCount, 0, craftDepth, depthScale, depthBonus, craftBreadth, breadthBonus, lootRarityBonus, miningTier, miningTierBonus, flowAdjustment, ratio, 0, 0, 0, false, floorRecipe));
        }
        return remember(memoKey, new Breakdown(itemId, rootId, rootCount, previousRootCount,
            typicalCount, circulationWorth, craftDepth, depthScale, depthBonus, craftBreadth, breadthBonus, lootRarityBonus, miningTier, miningTierBonus, flowAdjustment, ratio,
            rootWorth, finalWorthBeforeClamp, finalWorth, true, floorRecipe));
    }

    private static final Map<String, String> returnedIdCache = new HashMap<>();

    /** What the game returns when crafting with this item ("" = fully
     *  consumed), read from the item's crafting remainder. */
    private static String craftingReturnedId(String itemId) {
        // This cache is never cleared, not even by reset, and it also keeps "" for ids that did
        // not resolve.
        if (returnedIdCache.containsKey(itemId)) return returnedIdCache.get(itemId);
        String resolved = "";
        ResourceLocation loc = ResourceLocation.m_135820_(itemId);
        if (loc != null) {
            Item item = ForgeRegistries.ITEMS.getValue(loc);
            if (item != null) {
                ItemStack stack = new ItemStack(item);
                if (stack.hasCraftingRemainingItem()) {
                    ItemStack rem = stack.getCraftingRemainingItem();
                    if (!rem.m_41619_()) {
                        ResourceLocation key = ForgeRegistries.ITEMS.getKey(rem.m_41720_());
                        if (key != null) resolved = key.toString();
                    }
                }
            }
        }
        returnedIdCache.put(itemId, resolved);
        return resolved;
    }

    /** True when the returned item is the empty vessel of the used one:
     * a bucket from a "_bucket", a bottle from a bottle or potion, a bowl
     * from a stew or soup, or the item itself. */
    private static boolean isUnconsumedVessel(String usedId, String returnedId) {
        if (usedId.equals(returnedId)) return true;
        // An id without ':' gives indexOf -1, so the whole id is used as the path.
        String used = usedId.substring(usedId.indexOf(':') + 1);
        String returned = returnedId.substring(returnedId.indexOf(':') + 1);
        if (returned.equals("bucket") && used.endsWith("_bucket")) return true;
        if ((returned.equals("glass_bottle") || returned.equals("bottle"))
                && (used.endsWith("_bottle")
                    || used.contains("potion")
                    || used.equals("honey_bottle"))) return true;
        if (returned.equals("bowl")
                && (used.endsWith("_stew") || used.endsWith("_soup") || used.contains("stew"))) {
            return true;
        }
        return false;
    }

    /** Per-material multiplier on the mining tier bonus, chosen by the
     * item's path name. */
    private static double miningMaterialScale(String itemId) {
        if (itemId == null) return 1.0;
        String s = itemId.substring(itemId.indexOf(':') + 1);
        // Checks run in order and the first match wins, e.g. a path containing both "gold" and
        // "copper" gets 0.8.
        if (s.contains("netherite") || s.contains("ancient_debris")) return 0.5;
        if (s.contains("emerald")) return 0.9;
        if (s.contains("gold")) return 0.8;
        if (s.contains("copper")) return 0.7;
        if (s.contains("diamond")) return 1.0;
        return 1.0;
    }

    /** True when the ingredient is a fraction of the recipe's own result
     * (e.g. block ↔ gem), which would make the floor recurse on itself. */
    private static boolean wouldCycleThroughFraction(String ingredientId, String resultId) {
        String whole = fractionalWholeOf(ingredientId);
        return whole != null && whole.equals(resultId);
    }

    /**
     * @param itemId an item ID (likely a compressed item like "minecraft:gold_block")
     * @param effectiveCounts output of {@link #toEffectiveCounts(Map)}
     * @param typicalCount    typical stock count used to scale worth
     * @param previousEffectiveCounts effective counts from the previous snapshot
     * @return the final worth, or {@code null} if the breakdown has no value
     *         (so callers can skip it). Items with a compression ratio of N
     *         display worth x N.
     */
    public static Double worthOf(
            String itemId,
            Map<String, Long> effectiveCounts,
            double typicalCount,
            Map<String, Long> previousEffectiveCounts) {
        // Returns null for unvalued items, so callers must check before unboxing.
        Breakdown breakdown = computeBreakdown(itemId, effectiveCounts, typicalCount, previousEffectiveCounts);
        return breakdown.hasValue() ? breakdown.finalWorth() : null;
    }
}
