package com.obbelix.whatsthisworth.economy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** The single "how hard is this to obtain" number in [0,1] (0 = free/soft-renewable, ~1 = deep-world floor). It unifies scarcity and renewability. */
public final class InputHardness {

    private static final TagKey<Item> CROPS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", "crops"));
    private static final TagKey<Item> SEEDS = TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("forge", "seeds"));

    /** Explicit soft-renewable floor (animal drops, planted crops) covered even when no mod tag classifies them. */
    private static final Set<String> SOFT_RENEWABLE = Set.of(
            "minecraft:wheat", "minecraft:wheat_seeds", "minecraft:bread",
            "minecraft:carrot", "minecraft:potato", "minecraft:poisonous_potato",
            "minecraft:beetroot", "minecraft:beetroot_seeds", "minecraft:beetroot_soup",
            "minecraft:pumpkin", "minecraft:pumpkin_seeds", "minecraft:pumpkin_pie",
            "minecraft:melon", "minecraft:melon_slice", "minecraft:melon_seeds",
            "minecraft:sugar_cane", "minecraft:sugar", "minecraft:paper",
            "minecraft:cactus", "minecraft:kelp", "minecraft:dried_kelp", "minecraft:dried_kelp_block",
            "minecraft:bamboo", "minecraft:cocoa_beans", "minecraft:cookie", "minecraft:cake",
            "minecraft:nether_wart", "minecraft:sweet_berries", "minecraft:glow_berries",
            "minecraft:apple", "minecraft:egg", "minecraft:turtle_egg", "minecraft:milk_bucket",
            "minecraft:beef", "minecraft:cooked_beef", "minecraft:porkchop", "minecraft:cooked_porkchop",
            "minecraft:mutton", "minecraft:cooked_mutton", "minecraft:chicken", "minecraft:cooked_chicken",
            "minecraft:rabbit", "minecraft:cooked_rabbit", "minecraft:rabbit_hide",
            "minecraft:feather", "minecraft:white_wool", "minecraft:hay_block",
            "minecraft:brown_mushroom", "minecraft:red_mushroom", "minecraft:mushroom_stew",
            "minecraft:chorus_fruit", "minecraft:popped_chorus_fruit");

    /** True if {@code itemId} is a soft-renewable input: a crop, seed, or explicit soft-renewable item. */
    public static boolean isSoftRenewable(String itemId) {
        if (itemId == null) return false;
        if (SOFT_RENEWABLE.contains(itemId)) return true;
        ResourceLocation loc = ResourceLocation.m_135820_(itemId);
        if (loc == null) return false;
        Item item = ForgeRegistries.ITEMS.getValue(loc);
        if (item == null) return false;
        ItemStack stack = new ItemStack(item);
        return stack.m_204117_(CROPS) || stack.m_204117_(SEEDS);
    }

    /** Hardness of {@code itemId} in [0,1]: 0 = free/renewable, ~1 = deepest floor. Acyclic — a cycle returns 0 (optimistic). */
    public static double of(String itemId) {
        return of(itemId, new HashSet<>(), new HashMap<>());
    }

    /**
     * The hardness → accepted-depth factor: {@code 0.08 + 0.92 × hardness}.
     * A hardness-0 item caps at 8%; harder items cap higher, up to 100%.
     */
    public static double depthFactor(String itemId) {
        // Maps hardness onto an accepted-depth factor in [0.08, 1]; for example, hardness 0.5
        // gives 0.08 + 0.46 = 0.54.
        return 0.08 + 0.92 * of(itemId);
    }

    private static double of(String itemId, Set<String> seen, Map<String, Double> blended) {
        // The seen set holds the ids on the path to this one: each ingredient gets its own copy, so
        // only a true cycle contributes 0, and an id reached again through another route counts.
        // A recipe blend already worked out in this walk is reused.
        if (itemId == null || !seen.add(itemId)) return 0.0;     // cycle breaker — treat the cycle as soft/free
        if (blended.containsKey(itemId)) return blended.get(itemId);
        if (isSoftRenewable(itemId)) return 0.0;

        LootRarityRegistry.LootClass loot = LootRarityRegistry.lootClassOf(itemId);
        // Boss loot ranks as hardest even if the item also has recipes, so this check runs before
        // the recipe blend.
        if (loot == LootRarityRegistry.LootClass.BOSS) return 1.0;

        // Produced items: hardness is the average hardness of every ingredient across all production
        // routes. Reassembly/unpack recipes are excluded from the blend.
        List<CraftDepthRegistry.RecipeOption> recipes = CraftDepthRegistry.productionRecipesOf(itemId);
        boolean anyProduction = false;
        double routeSum = 0.0;
        int routeCount = 0;
        for (CraftDepthRegistry.RecipeOption opt : recipes) {
            // Every ingredient slot weighs equally across all routes, so routes with more
            // ingredients pull harder. For example, routes [0, 1] and [0.5] average to 1.5 / 3 =
            // 0.5.
            if (CraftDepthRegistry.isReassemblyOrUnpack(itemId, opt.ingredients())) continue;
            anyProduction = true;
            for (String in : opt.ingredients()) {
                routeSum += of(in, new HashSet<>(seen), blended);
                routeCount++;
            }
        }
        // Routes that list no ingredients leave routeCount at 0, so the item falls through to the
        // obtain-based classification below.
        if (anyProduction && routeCount > 0) {
            blended.put(itemId, clamp(routeSum / routeCount));
            return blended.get(itemId);
        }

        // No production route: classify by how it's obtained.
        double h = 0.0;
        int tier = MiningTierRegistry.miningTierOf(itemId);
        // Tier 1 gives 0.63, tier 2 gives 0.81 and tier 3 gives 0.99. Adding the dimension bonus
        // or loot terms can exceed 1, which the clamp absorbs.
        if (tier > 0) h += 0.45 + 0.18 * tier;
        if (loot == LootRarityRegistry.LootClass.RARE_MOB || loot == LootRarityRegistry.LootClass.CHEST_UNIQUE) h += 0.70;
        else if (loot == LootRarityRegistry.LootClass.FARMABLE) h += 0.15;
        if (DimensionOriginRegistry.isEndSourced(itemId) || DimensionOriginRegistry.isNetherSourced(itemId)) h += 0.12;
        return clamp(h);
    }

    private static double clamp(double v) {
        return v < 0 ? 0.0 : Math.min(1.0, v);
    }

    private InputHardness() {
    }
}
