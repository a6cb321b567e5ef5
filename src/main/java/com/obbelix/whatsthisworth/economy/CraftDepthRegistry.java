package com.obbelix.whatsthisworth.economy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmithingRecipe;
import net.minecraft.world.item.crafting.SmithingTransformRecipe;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.IReverseTag;

/**
 * Builds a recipe-depth map by walking the server's recipe registry from its natural
 * roots (items with no known recipe, or tagged raw materials) upward.
 *
 * <p>The depth of an item is the smallest, over its known recipes, of one plus the
 * deepest ingredient of that recipe. A smelted ingot has depth 1 (one recipe from its
 * raw form); an item crafted from that ingot has depth 2.
 *
 * <p>The ingredient list of the chosen (shallowest) recipe is cached as well, so
 * callers can ask for the recipe breadth or walk the chosen recipe tree.
 */
public final class CraftDepthRegistry {

    /** A single crafting path to an item: its input item IDs and how many items one
     *  craft produces. */
    public record RecipeOption(List<String> ingredients, int resultCount) {
        /**
         * For example, ingredients [a, b] with resultCount 4 read "a + b -> 4 result".
         */
        public String describe() {
            return String.join(" + ", ingredients) + " -> " + resultCount + " result";
        }
    }

    /** item-id → minimum crafting depth (0 = raw material, 1 = one craft from raw materials, …). */
    private static Map<String, Integer> depthCache = new HashMap<>();

    /** item-id → list of known recipes that produce it. Used for depth (DFS through
     *  ingredients, taking the shortest path). */
    private static Map<String, List<RecipeOption>> allRecipesFor = new HashMap<>();

    /** Reconstructed best-path ingredient lists, populated during depth computation so
     *  {@link #chosenRecipeIngredientsOf} can answer without redoing the DFS. */
    private static Map<String, List<String>> chosenRecipeCache = new HashMap<>();

    /**
     * Set only by rescan and cleared only by reset. Nothing else reads the maps conditionally on
     * it.
     */
    private static boolean scanned = false;

    /** Rebuild the recipe depth graph; safe to call repeatedly. */
    public static void rescan(ServerLevel level) {
        // The graph is built in a local map and published only after every scan has finished.
        Map<String, List<RecipeOption>> recipesOf = new HashMap<>();

        scanRecipeType(level, RecipeType.f_44107_, recipesOf);
        scanRecipeType(level, RecipeType.f_44108_, recipesOf);
        scanRecipeType(level, RecipeType.f_44109_, recipesOf);
        scanRecipeType(level, RecipeType.f_44110_, recipesOf);
        scanRecipeType(level, RecipeType.f_44111_, recipesOf);
        scanRecipeType(level, RecipeType.f_44112_, recipesOf);
        // Smithing transforms are scanned separately so the base/addition can be read.
        scanSmithingRecipes(level, recipesOf);

        // Hardcoded non-recipe acquisition paths that should count as a recipe.
        addKnownVanillaBlockInteractions(recipesOf);

        allRecipesFor = recipesOf;
        // Both caches hold values derived from the old graph. They must be dropped together with
        // it, or depthOf would keep serving stale depths.
        depthCache = new HashMap<>();
        chosenRecipeCache = new HashMap<>();
        scanned = true;
    }

    private static <C extends Container, T extends Recipe<C>> void scanRecipeType(
            ServerLevel level, RecipeType<T> type, Map<String, List<RecipeOption>> out) {
        for (T recipe : level.m_7465_().m_44013_(type)) {
            ItemStack resultStack = recipe.m_8043_(level.m_9598_());
            // Recipes with an empty result, or whose result item has no registry id, contribute
            // nothing.
            if (resultStack.m_41619_()) continue;
            ResourceLocation resultId = ForgeRegistries.ITEMS.getKey(resultStack.m_41720_());
            if (resultId == null) continue;

            List<String> ingredientIds = new ArrayList<>();
            for (Ingredient ingredient : recipe.m_7527_()) {
                // Empty ingredients are skipped, so a blank slot never adds an ingredient.
                if (ingredient.m_43947_()) continue;
                ItemStack [] matches = ingredient.m_43908_();
                if (matches.length == 0) continue;
                // Use the first matching item for depth walking.
                ResourceLocation firstId = ForgeRegistries.ITEMS.getKey(matches[0].m_41720_());
                if (firstId != null) ingredientIds.add(firstId.toString());
            }
            // A recipe with no resolvable ingredient is dropped rather than recorded as a depth-1
            // recipe made from nothing.
            if (ingredientIds.isEmpty()) continue;
            // The count is never below 1, so later division by a recipe's yield cannot hit zero.
            RecipeOption option = new RecipeOption(ingredientIds, Math.max(1, resultStack.m_41613_()));
            // Skip reassembly and unpack recipes; they would create cycles in the depth walk.
            if (isReassemblyOrUnpack(resultId.toString(), option.ingredients)) continue;
            // Several recipes for the same result are appended side by side; computeDepth picks
            // among them.
            out.computeIfAbsent(resultId.toString(), k -> new ArrayList<>()).add(option);
        }
    }

    /**
     * Vanilla smithing-table transform recipes. Walks all items once to resolve "the item
     * that matches the base ingredient" and "the item that matches the addition".
     */
    private static void scanSmithingRecipes(
            ServerLevel level, Map<String, List<RecipeOption>> out) {
        // Copied once because each transform recipe scans the whole item list twice, making the
        // cost recipes × items.
        List<Item> allItems = new ArrayList<>();
        ForgeRegistries.ITEMS.getValues().forEach(allItems::add);

        for (SmithingRecipe recipe : level.m_7465_().m_44013_(RecipeType.f_44113_)) {
            // Only transform recipes carry a base and an addition to read; other smithing recipes
            // are skipped.
            if (!(recipe instanceof SmithingTransformRecipe transform)) continue;
            ItemStack resultStack = transform.m_8043_(level.m_9598_());
            if (resultStack.m_41619_()) continue;
            ResourceLocation resultId = ForgeRegistries.ITEMS.getKey(resultStack.m_41720_());
            if (resultId == null) continue;

            // The first item in registry iteration order that passes the test stands for the
            // ingredient, so that order decides which item is used.
            String baseId = firstMatch(allItems,  item -> transform.m_266343_(new ItemStack(item)));
            String additionId = firstMatch(allItems,  item -> transform.m_266253_(new ItemStack(item)));
            List<String> ingredientIds = new ArrayList<>();
            if (baseId != null) ingredientIds.add(baseId);
            if (additionId != null) ingredientIds.add(additionId);
            // Unlike scanRecipeType, these recipes are not filtered through isReassemblyOrUnpack.
            if (ingredientIds.isEmpty()) continue;
            out.computeIfAbsent(resultId.toString(), k -> new ArrayList<>())
               .add(new RecipeOption(ingredientIds, Math.max(1, resultStack.m_41613_())));
        }
    }

    /**
     * Returns null when no item passes the test.
     */
    private static String firstMatch(
            List<Item> items, Predicate<Item> test) {
        for (Item item : items) {
            try {
                if (!test.test(item)) continue;
                ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
                if (id != null) return id.toString();
            } catch (Exception ignored) {
                // Skip items whose test throws and keep going.
            }
        }
        return null;
    }

    /**
     * Hardcoded interactions that aren't modeled in the recipe manager: filling a glass
     * bottle and brewing splash/lingering potions. Each entry becomes a
     * {@link RecipeOption} keyed by the result id and merged into {@code out}
     * (appending to any existing recipes).
     */
    private static void addKnownVanillaBlockInteractions(
            Map<String, List<RecipeOption>> out) {
        // These are appended after the recipe scans, so they add to any scanned recipes for the
        // same id instead of replacing them.
        out.computeIfAbsent("minecraft:potion", k -> new ArrayList<>())
           .add(new RecipeOption(List.of("minecraft:glass_bottle"), 1));

        out.computeIfAbsent("minecraft:splash_potion", k -> new ArrayList<>())
           .add(new RecipeOption(List.of("minecraft:potion", "minecraft:gunpowder"), 1));

        // Chained: lingering depth = 1 + depth of splash, and splash depth = 1 + max(depth of
        // potion, depth of gunpowder).
        out.computeIfAbsent("minecraft:lingering_potion", k -> new ArrayList<>())
           .add(new RecipeOption(List.of("minecraft:splash_potion", "minecraft:dragon_breath"), 1));
    }

    /** True if {@link #rescan} has been called on the current server. */
    public static boolean isScanned() { return scanned; }

    /** Defensive clear used from lifecycle handlers. */
    public static void reset() {
        depthCache = new HashMap<>();
        chosenRecipeCache = new HashMap<>();
        allRecipesFor = new HashMap<>();
        scanned = false;
    }

    /**
     * Recipe-tree breadth: the number of DISTINCT ingredient-item-types the chosen
     * (shortest) recipe consumes.
     *
     * <p>Computed by running {@link #depthOf} first (to populate the chosen-recipe cache)
     * then dedup'ing the ingredient list.
     */
    public static int breadthOf(String itemId) {
        // Called only for its side effect of filling chosenRecipeCache for itemId.
        depthOf(itemId);
        List<String> chosen = chosenRecipeCache.get(itemId);
        // Raw, unknown and recipe-less items all report breadth 0.
        if (chosen == null || chosen.isEmpty()) return 0;
        return (int) chosen.stream().distinct().count();
    }

    /** Distinct ingredient ids of the recipe the DFS chose to compute depth for this item.
     *  Empty if no known recipe. */
    public static List<String> chosenRecipeIngredientsOf(String itemId) {
        depthOf(itemId);
        List<String> chosen = chosenRecipeCache.get(itemId);
        return chosen == null ? List.of() : chosen.stream().distinct().toList();
    }

    /** Minimum number of recipe steps needed to assemble this item from raw materials.
     *  Items with no known recipe have depth 0 (treat as natural/raw). */
    public static int depthOf(String itemId) {
        Integer cached = depthCache.get(itemId);
        if (cached != null) return cached;
        // Items tagged as raw materials are natural roots: depth 0, no recipe walk.
        if (isTaggedRawMaterial(itemId)) {
            depthCache.put(itemId, 0);
            chosenRecipeCache.put(itemId, List.of());
            return 0;
        }
        // Only the top item's depth is stored in depthCache. Ingredient depths are recomputed on
        // each new top-level call, and their chosenRecipeCache entries are rewritten as the walk
        // reaches them.
        int depth = computeDepth(itemId, 0, new HashSet<>());
        depthCache.put(itemId, depth);
        return depth;
    }

    /** Items in this tag are treated as raw materials (depth 0). */
    private static final TagKey<Item> RAW_MATERIALS_TAG = ItemTags.create(
            new ResourceLocation("forge", "raw_materials"));

    private static boolean isTaggedRawMaterial(String itemId) {
        try {
            // Unparseable ids, unknown items and any lookup exception all count as not raw.
            ResourceLocation rl = ResourceLocation.m_135820_(itemId);
            if (rl == null) return false;
            Item item = ForgeRegistries.ITEMS.getValue(rl);
            if (item == null) return false;
            Optional<IReverseTag<Item>> rev =
                    ForgeRegistries.ITEMS.tags().getReverseTag(item);
            return rev.isPresent() && rev.get().containsTag(RAW_MATERIALS_TAG);
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /**
     * Hard gate on recursion. The {@code visiting} set handles direct cycles; this is the
     * catch-all for anything it misses.
     */
    private static final int MAX_DEPTH = 12;

    private static int computeDepth(String itemId, int recursionDepth, Set<String> visiting) {
        // Past MAX_DEPTH a branch counts as depth 0, so a chain longer than the limit reports less
        // than its true depth.
        if (recursionDepth > MAX_DEPTH) return 0;
        // An ingredient already on the current path counts as depth 0 and is not walked again.
        if (visiting.contains(itemId)) return 0; // cycle guard
        List<RecipeOption> recipes = allRecipesFor.get(itemId);
        if (recipes == null || recipes.isEmpty()) {
            // No known recipe — natural root. Cache the (empty) chosen recipe.
            chosenRecipeCache.put(itemId, List.of());
            return 0;
        }
        visiting.add(itemId);
        int bestDepth = Integer.MAX_VALUE;
        List<String> bestRecipe = List.of();
        for (RecipeOption option : recipes) {
            // Skip recipes that only reassemble or unpack the item itself; they would let
            // the minimizer pick a cycle instead of a real acquisition path.
            if (isReassemblyOrUnpack(itemId, option.ingredients)) continue;
            int deepestIngredientDepth = 0;
            for (String ingredientId : option.ingredients) {
                int d = computeDepth(ingredientId, recursionDepth + 1, visiting);
                deepestIngredientDepth = Math.max(deepestIngredientDepth, d);
            }
            // For example, an ingot at depth 1 plus a stick at depth 2 gives 1 + max(1, 2) = 3.
            int thisRecipeDepth = 1 + deepestIngredientDepth;
            // Strict < means that among equally shallow recipes the first one scanned is kept.
            if (thisRecipeDepth < bestDepth) {
                bestDepth = thisRecipeDepth;
                bestRecipe = option.ingredients;
            }
        }
        visiting.remove(itemId);
        // Every recipe was skipped as reassembly or unpack, so the item falls back to a root with
        // an empty chosen recipe.
        if (bestDepth == Integer.MAX_VALUE) {
            chosenRecipeCache.put(itemId, List.of());
            return 0;
        }
        chosenRecipeCache.put(itemId, bestRecipe);
        return bestDepth;
    }

    // ---- Provider API ----

    /** Snapshot of all known-recipe target item ids. Returned set is a defensive copy. */
    public static Set<String> allKnownResultIds() {
        return Set.copyOf(allRecipesFor.keySet());
    }

    /** All known recipes that produce {@code itemId}, not just the minimum-depth path
     *  {@link #depthOf} picks. Returns an empty list for items with no known recipes
     *  (natural roots). Defensive copy. */
    public static List<RecipeOption> productionRecipesOf(String itemId) {
        List<RecipeOption> recipes = allRecipesFor.get(itemId);
        return recipes == null ? List.of() : List.copyOf(recipes);
    }

    /** True when {@code ingredients} is a reassembly or unpack path for {@code resultId}:
     *  every non-self ingredient is a fraction of {@code resultId} or a compressed form
     *  whose root is {@code resultId}, and at least one such ingredient exists. */
    public static boolean isReassemblyOrUnpack(String resultId, List<String> ingredients) {
        // Null or empty ingredient lists never count as reassembly.
        if (ingredients == null || ingredients.isEmpty()) return false;
        // If an ingredient is unrelated we keep the recipe.
        boolean anyRelated = false;
        for (String ing : ingredients) {
            // A list made only of the result itself returns false, because anyRelated stays false.
            if (ing.equals(resultId)) continue; // self-ingredient is allowed
            String fracWhole = CompressionRegistry.fractionalWholeOf(ing);
            // For example, result x with ingredients [x_nugget] whose fractional whole is x
            // returns true.
            if (fracWhole != null && fracWhole.equals(resultId)) { anyRelated = true; continue; }
            if (CompressionRegistry.isCompressed(ing)
                    && CompressionRegistry.resolveRoot(ing).equals(resultId)) {
                anyRelated = true; continue;
            }
            // A single unrelated ingredient is enough to keep the recipe.
            return false;
        }
        return anyRelated;
    }

    private CraftDepthRegistry() {}
}
