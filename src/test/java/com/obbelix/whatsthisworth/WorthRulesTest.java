/*
 * Exercises worth pricing end to end: how compressed, fractional and raw items fold onto a root
 * item's count and price, how the typical count is chosen, how stock growth and recipes move a
 * price, and what loot class and mining tier add. Most tests run "ww admin scan" first and then
 * read the registries or a Breakdown, so any change to recipes, stock or settings must come before
 * the scan that should see it.
 */
package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.obbelix.whatsthisworth.economy.CompressionRegistry;
import com.obbelix.whatsthisworth.economy.CompressionRegistry.Breakdown;
import com.obbelix.whatsthisworth.economy.InputHardness;
import com.obbelix.whatsthisworth.economy.ItemCirculationRegistry;
import com.obbelix.whatsthisworth.economy.ItemValueCalculator;
import com.obbelix.whatsthisworth.economy.LootRarityRegistry;
import com.obbelix.whatsthisworth.economy.LootRarityRegistry.LootClass;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.item.crafting.ShapelessRecipe;

import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The rules a worth rests on, over the stand-in world's recipes, tags, loot tables and ore features. */
class WorthRulesTest extends StandInTest {
    private static final String MC = "minecraft:";

    @Test
    void compressedFractionalAndRawItemsArePricedThroughTheirRoot() {
        Item rawGoldBlock = item(MC + "nautilus_shell"); // stands for a block of nine raw gold
        // The recipe is added before the scan so the scan sees it; the block is then expected to
        // fold onto gold_ingot, the smelted output of raw gold.
        server.getRecipeManager().add(new ShapedRecipe(Collections.nCopies(9, Ingredient.of(item(MC + "raw_gold"))), new ItemStack(rawGoldBlock)));
        console("ww admin scan");
        Map<String, String> compressed = CompressionRegistry.allCompressedItemsWithBaseAndRatio();
        assertEquals("minecraft:iron_ingot x9", compressed.get(MC + "iron_block"));
        assertEquals("minecraft:diamond x9", compressed.get(MC + "diamond_block"));
        assertFalse(compressed.containsKey(MC + "iron_ingot")); // 9 nuggets, but an ingot (tag) that is also smelted
        Map<String, String> fractional = CompressionRegistry.allFractionalItemsWithWholeAndDivisor();
        assertEquals("minecraft:iron_ingot /9", fractional.get(MC + "iron_nugget"));
        assertEquals("minecraft:oak_log /4", fractional.get(MC + "oak_planks"));
        assertFalse(fractional.containsKey(MC + "diamond")); // only undoes the block's compression
        assertFalse(fractional.containsKey(MC + "stick")); // two filled slots

        // Worked: 2 blocks × 9 = 18 ingots, 20 nuggets give 2 whole ingots (20 / 9 with the
        // remainder dropped), and the 5 raw iron and 1 ore count one ingot apiece, so 18 + 2 + 5 +
        // 1 = 26.
        assertEquals(Map.of(MC + "iron_ingot", 18L + 2 + 5 + 1), CompressionRegistry.toEffectiveCounts(
                Map.of(MC + "iron_block", 2L, MC + "iron_nugget", 20L, MC + "raw_iron", 5L, MC + "iron_ore", 1L)));

        Breakdown ingot = breakdown(MC + "iron_ingot");
        assertEquals(9 * ingot.finalWorth(), breakdown(MC + "iron_block").finalWorth(), 1e-9);
        assertEquals(ingot.finalWorth() / 9, breakdown(MC + "iron_nugget").finalWorth(), 1e-9);
        // Raw metal keeps the ingot's circulation, mining, loot and flow terms, not its craft bonuses.
        assertTrue(ingot.depthBonus() > 0);
        assertEquals(ingot.circulationWorth() + ingot.miningTierBonus() + ingot.lootRarityBonus() + ingot.flowAdjustment(),
                breakdown(MC + "raw_iron").finalWorth(), 1e-9);

        // A block of a raw item counts and is priced on its smelted output's root.
        assertEquals(Map.of(MC + "gold_ingot", 18L), CompressionRegistry.toEffectiveCounts(Map.of(MC + "nautilus_shell", 2L)));
        // The two blocks fold to 18 gold ingots above, yet the block is priced as nine raw gold,
        // not as nine ingots.
        assertEquals(9 * breakdown(MC + "raw_gold").finalWorth(), breakdown(MC + "nautilus_shell").finalWorth(), 1e-9);
        // With the floor and the ceiling both set to 1, raw iron's final worth is expected to be
        // clamped to exactly 1, so the check needs no tolerance.
        console("ww admin worthmin 1");
        console("ww admin worthmax 1");
        assertEquals(1, breakdown(MC + "raw_iron").finalWorth());
    }

    @Test
    void anItemIsWorthTheSameWhateverWasPricedBeforeIt() {
        Launcher.give(op, MC + "raw_gold", 1);
        Launcher.give(op, MC + "gold_ore", 2);
        console("ww admin scan");
        ItemCirculationRegistry circulation = ItemCirculationRegistry.get(server.m_129783_());
        Map<String, Long> counts = CompressionRegistry.toEffectiveCounts(circulation.snapshot());
        Map<String, Long> previous = circulation.previousEffectiveCountsSnapshot();
        double typical = circulation.getTypicalCount();
        // worthOf takes the effective counts, the typical count and the previous snapshot as
        // arguments, so later calls can reuse exactly the same inputs.
        Double first = CompressionRegistry.worthOf(MC + "gold_ore", counts, typical, previous);

        Map<String, Long> sameCounts = new HashMap<>(counts); // a new map starts a new memo
        CompressionRegistry.worthOf(MC + "raw_gold", sameCounts, typical, previous);
        CompressionRegistry.worthOf(MC + "gold_nugget", sameCounts, typical, previous);
        // Pricing raw gold and nuggets first, in the same map, must not change the ore's price
        // through whatever is remembered for that map.
        assertEquals(first, CompressionRegistry.worthOf(MC + "gold_ore", sameCounts, typical, previous));
    }

    /**
     * The expectations read as a geometric mean of the counts left after the cut: 2 and 8 give 4
     * once cobblestone and the coin are left out, and 1, 1000 and 1 000 000 give the cube root of
     * 10⁹, which is 1000, because all three are kept.
     */
    @Test
    void typicalCountDropsLowCountsAndCutsBulkAboveEightTimesTheMedian() {
        // A median of 16 puts the cut at 128, so 10 000 is dropped, and the mean of 2², 2³, 2⁴ and
        // 2⁵ is 2^3.5 ≈ 11.3.
        assertEquals(Math.pow(2, 3.5), ItemValueCalculator.typicalOf(Map.of("a", 4L, "b", 8L, "c", 16L, "d", 32L, "e", 10_000L)), 1e-9);
        // The count 1 is dropped as low: 4 through 64 give 2^((2+3+4+5+6)/5) = 16, while keeping
        // the 1 would give about 10.08.
        assertEquals(16, ItemValueCalculator.typicalOf(Map.of("a", 1L, "b", 4L, "c", 8L, "d", 16L, "e", 32L, "f", 64L)), 1e-9);
        // Fewer than three below the cut: the whole selection counts.
        assertEquals(1000, ItemValueCalculator.typicalOf(Map.of("a", 1L, "b", 1000L, "c", 1_000_000L)), 1e-6);
        // Dump blocks and minted coins never set the level.
        assertEquals(4, ItemValueCalculator.typicalOf(Map.of(MC + "cobblestone", 1_000_000L,
                "whatsthisworth:coin/x", 5L, "a", 2L, "b", 8L)), 1e-9);
    }

    @Test
    void growingStockLowersWorthByTheLogOfItsGrowth() {
        console("ww admin scan");
        Launcher.give(op, MC + "iron_ingot", 32);
        console("ww admin scan");
        Breakdown ingot = breakdown(MC + "iron_ingot");
        assertEquals(32, ingot.previousRootCount());
        // The expected value, −0.5 × ln 2 ≈ −0.347, is half the log of a factor-two growth over
        // the previous root count of 32, and diagnose prints it to two places as −0.35.
        assertEquals(-Math.log(2) * 0.5, ingot.flowAdjustment(), 1e-9);
        assertTrue(console("ww admin diagnose \"minecraft:iron_ingot\"").contains("Flow adjustment: -0.35"));
    }

    @Test
    void aCraftedItemIsWorthAtLeastItsIngredientsPlusItsOwnCraftBonuses() {
        console("ww admin flowema 1"); // the typical level follows the scan at once
        server.getRecipeManager().add(new ShapelessRecipe(List.of(Ingredient.of(item(MC + "diamond_block")),
                Ingredient.of(item(MC + "diamond"))), stack(MC + "heart_of_the_sea", 1)));
        console("ww admin scan");
        double diamond = breakdown(MC + "diamond").circulationWorth();
        assertTrue(diamond > 0);
        Breakdown sword = breakdown(MC + "diamond_sword");
        // The expected floor is exactly the circulation worth of two diamonds, so the stick adds
        // nothing to the printed floor.
        assertEquals(String.format(Locale.US, "minecraft:diamond + minecraft:diamond + minecraft:stick -> 1 result (floor %.2f)",
                2 * diamond), sword.floorRecipe());
        assertTrue(sword.finalWorth() >= 2 * diamond + sword.depthBonus() + sword.breadthBonus() - 1e-9);
        // A compressed ingredient counts its ratio; a repeated ingredient counts in the hardness each time.
        assertTrue(breakdown(MC + "heart_of_the_sea").floorRecipe().endsWith(String.format(Locale.US, "(floor %.2f)", 10 * diamond)));
        // Hardness is a mean over the three ingredients, so the sword's two diamonds weigh twice
        // against its one stick.
        assertEquals((2 * InputHardness.of(MC + "diamond") + InputHardness.of(MC + "stick")) / 3, InputHardness.of(MC + "diamond_sword"), 1e-9);
    }

    @Test
    void lootClassesAndTheirFloors() {
        console("ww admin scan");
        assertEquals(LootClass.BOSS, LootRarityRegistry.lootClassOf(MC + "nether_star"));
        assertEquals(LootClass.RARE_MOB, LootRarityRegistry.lootClassOf(MC + "iron_ingot")); // zombie, 2.5%
        assertEquals(LootClass.RARE_MOB, LootRarityRegistry.lootClassOf(MC + "ender_pearl")); // gated drop
        assertEquals(LootClass.CHEST_UNIQUE, LootRarityRegistry.lootClassOf(MC + "emerald")); // end city only
        assertEquals(LootClass.FARMABLE, LootRarityRegistry.lootClassOf(MC + "rotten_flesh"));
        assertEquals(LootClass.FARMABLE, LootRarityRegistry.lootClassOf(MC + "gold_ingot")); // dungeon chest
        assertEquals(LootClass.NONE, LootRarityRegistry.lootClassOf(MC + "diamond")); // mined, though in chests

        // score² × 12 × class multiplier + the class's share of the encounter bonus 120, at depth scale 1.
        double wither = Math.pow(Math.log(300 / 20.0), 2);
        // Worked: ln 15 ≈ 2.708, so the score is ≈ 7.334, and the bonus is ≈ 53.78 × 60 + 120 ≈
        // 3346.9.
        assertEquals(wither * wither * 12 * 5 + 120, LootRarityRegistry.lootStructuralBonus(MC + "nether_star", 0, 1), 1e-9);
        double endCity = -Math.log(2 / 18.0 * 0.04);
        // Worked: −ln(0.00444) ≈ 5.416, squared ≈ 29.33, × 30 ≈ 880.0, plus 72 ≈ 952.0.
        assertEquals(endCity * endCity * 12 * 2.5 + 72, LootRarityRegistry.lootStructuralBonus(MC + "emerald", 0, 1), 1e-9);
        double zombie = -Math.log(0.025);
        // Worked: −ln 0.025 ≈ 3.689, squared ≈ 13.61, × 27 ≈ 367.4, plus 42 ≈ 409.4.
        assertEquals(zombie * zombie * 12 * 2.25 + 42, LootRarityRegistry.lootStructuralBonus(MC + "iron_ingot", 0, 1), 1e-9);
        assertEquals(12 * 0.25, LootRarityRegistry.lootStructuralBonus(MC + "rotten_flesh", 0, 1), 1e-9);
        // Gold ingot is FARMABLE like rotten flesh, yet it is expected to get no bonus at all
        // rather than the 3 that flesh gets.
        assertEquals(0, LootRarityRegistry.lootStructuralBonus(MC + "gold_ingot", 0, 1));

        // Oversupply shrinks the loot bonus by the square root of count / typical.
        Launcher.give(op, MC + "nether_star", 64);
        console("ww admin scan");
        Breakdown star = breakdown(MC + "nether_star");
        // With 64 stars against a typical count t, the bonus is divided by √(64 / t); with t = 16,
        // for example, it is halved.
        assertEquals(LootRarityRegistry.lootStructuralBonus(MC + "nether_star", 0, star.depthScale())
                / Math.sqrt(64 / star.typicalCount()), star.lootRarityBonus(), 1e-9);
    }

    @Test
    void miningBonusGrowsWithTierAndShrinkingVeinsAndIsRaisedForNetherOnlyOres() {
        console("ww admin scan");
        Breakdown diamond = breakdown(MC + "diamond"); // needs iron (2), vein 4, overworld
        assertEquals(2, diamond.miningTier());
        // The expected bonus reads as tier² × 6 × √depthScale × (9 / vein)^0.25; here that is 4 ×
        // 6 × 1.225 ≈ 29.4 before the depth factor.
        assertEquals(4 * 6 * Math.sqrt(diamond.depthScale()) * Math.pow(9 / 4.0, 0.25), diamond.miningTierBonus(), 1e-9);
        Breakdown debris = breakdown(MC + "ancient_debris"); // needs diamond (3), vein 3, nether only, netherite scale 0.5
        assertEquals(3, debris.miningTier());
        // Tier 3 gives 9 × 6 = 54 and a vein of 3 gives 3^0.25 ≈ 1.316; the netherite scale then
        // halves the result and the nether-only factor adds 15%, giving ≈ 40.9 before the depth
        // factor.
        assertEquals(9 * 6 * Math.sqrt(debris.depthScale()) * 0.5 * Math.pow(9 / 3.0, 0.25) * 1.15, debris.miningTierBonus(), 1e-9);
        assertTrue(debris.hasValue()); // no stock, valued by its mining bonus alone
    }
}
