package com.obbelix.whatsthisworth.config;

import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Forge config spec with the scan, value, mint and trade settings.
 */
public final class WWConfig {

    public static final ForgeConfigSpec SPEC;

    // --- scan ---

    /** How often, in real seconds, the server-wide circulation scan runs. */
    public static final ForgeConfigSpec.IntValue scanIntervalSeconds;

    /**
     * When true, the scan covers containers in the entire saved world, including chunks nobody has
     * loaded. When false, only currently loaded chunks are scanned.
     */
    public static final ForgeConfigSpec.BooleanValue globalScan;

    // --- value ---

    /**
     * Multiplier on the worth formula's spread around the typical supply level (the geometric mean
     * of all tracked items' counts). An item at typical supply is always 0.
     */
    public static final ForgeConfigSpec.DoubleValue sensitivity;

    /**
     * Worth per crafting/smelting step an item sits below raw materials, computed from actual
     * recipes and scaled by the typical-count baseline. 0 disables it.
     */
    public static final ForgeConfigSpec.DoubleValue craftDepthBonusPerLevel;

    /**
     * Worth per distinct ingredient type in an item's own immediate recipe, scaled the same way as
     * the depth bonus. 0 disables it.
     */
    public static final ForgeConfigSpec.DoubleValue breadthBonusPerIngredient;

    /** Scale on the squared loot-rarity score, times depthScale. 0 disables loot floors. */
    public static final ForgeConfigSpec.DoubleValue lootRarityScale;

    /** Loot floor multiplier when the easiest source is a gated boss or a very high-HP mob. */
    public static final ForgeConfigSpec.DoubleValue bossEncounterMultiplier;

    /** Loot floor multiplier for chest, archaeology and gameplay tables. */
    public static final ForgeConfigSpec.DoubleValue chestUniqueMultiplier;

    /** Farmable — ordinary mob drops (pearls, bones, etc.). Intentionally small. */
    public static final ForgeConfigSpec.DoubleValue farmableLootMultiplier;

    /** Rare drop (weight at or below rareDropMaxWeight) from a mob without a boss bar or boss-class HP. */
    public static final ForgeConfigSpec.DoubleValue rareDropMultiplier;

    /** Entries at or below this relative weight count as rare drops. */
    public static final ForgeConfigSpec.DoubleValue rareDropMaxWeight;

    /** Mob max health at or above this counts as boss-class HP for drop classification. */
    public static final ForgeConfigSpec.DoubleValue uniqueMobHpThreshold;

    // --- mining tier bonus ---

    /**
     * Worth per mining-tier level of the item's source block, taken from vanilla's tool requirement
     * tags and squared per level like craft depth and breadth. 0 disables it.
     */
    public static final ForgeConfigSpec.DoubleValue miningTierBonusPerLevel;

    /**
     * Ore vein size that gives a neutral 1.0x multiplier on the mining tier bonus; smaller veins
     * scale the bonus up, larger ones scale it down.
     */
    public static final ForgeConfigSpec.DoubleValue veinSizeReference;

    /**
     * Multipliers on the mining tier bonus when the item's ore generates in the Nether or the End.
     * The End multiplier wins if both apply. Items without an ore source are unaffected.
     */
    public static final ForgeConfigSpec.DoubleValue netherDimensionMultiplier;
    public static final ForgeConfigSpec.DoubleValue endDimensionMultiplier;

    // --- flow (supply momentum) ---

    /** Multiplier on the flow term. 0 disables flow. */
    public static final ForgeConfigSpec.DoubleValue flowSensitivity;

    /** EMA alpha for the smoothed supply. 1.0 = no smoothing. Lower = smoother. */
    public static final ForgeConfigSpec.DoubleValue flowEmaAlpha;

    // --- typical (0-point) ---

    /**
     * When typical mean is computed, drop item types whose count is greater than
     * typicalBulkMultiple * median(counts). Stops cobble from moving the average.
     * Cutoff floats with the server — no fixed item list. Set very high to include everyone.
     */
    public static final ForgeConfigSpec.DoubleValue typicalBulkMultiple;

    // --- enchantment bonus ---

    /**
     * Converts the summed (rarity weight × level) of a stack's enchantments into a percentage
     * bonus on the item's own worth. Applies per stack only. 0 disables it.
     */
    public static final ForgeConfigSpec.DoubleValue enchantmentBonusScale;

    /** Cap on the enchantment percentage bonus, as a plain multiplier (3.0 = +300% max). */
    public static final ForgeConfigSpec.DoubleValue enchantmentBonusMaxPercent;

    /** Add or subtract worth based on Overgeared's crafting quality tier on the stack. */
    public static final ForgeConfigSpec.BooleanValue overgearedQualityBonus;

    /** Percent multipliers on item base worth for each quality tier (negative = penalty). */
    public static final ForgeConfigSpec.DoubleValue overgearedQualityPoor;
    public static final ForgeConfigSpec.DoubleValue overgearedQualityWell;
    public static final ForgeConfigSpec.DoubleValue overgearedQualityExpert;
    public static final ForgeConfigSpec.DoubleValue overgearedQualityPerfect;
    public static final ForgeConfigSpec.DoubleValue overgearedQualityMaster;

    /** Per-level weights for each enchantment rarity class. */
    public static final ForgeConfigSpec.DoubleValue enchantRarityWeightCommon;
    public static final ForgeConfigSpec.DoubleValue enchantRarityWeightUncommon;
    public static final ForgeConfigSpec.DoubleValue enchantRarityWeightRare;
    public static final ForgeConfigSpec.DoubleValue enchantRarityWeightVeryRare;

    // --- displayed worth clamp ---

    /** Max displayed worth — no item can display above this. Applied last, after all other formula terms. */
    public static final ForgeConfigSpec.DoubleValue worthMax;

    /** Min displayed worth — no item can display below this. Applied last, after all other formula terms. */
    public static final ForgeConfigSpec.DoubleValue worthMin;

    /** True = full formula; false = basic mode, where supply alone determines worth. */
    public static final ForgeConfigSpec.BooleanValue advancedMode;

    /**
     * Whether crafted items gain worth from how many different ingredients they use and how hard
     * those are. Storage-block recipes are ignored. When false only step count is used.
     */
    public static final ForgeConfigSpec.BooleanValue craftMixQuality;

    /** Item IDs that never get a worth value. */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> excludedItems;

    // --- typical (0-point) item exclusion ---

    /** Items left out of the typical (0-point) average; tooltips still price them. */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> typicalIgnoreItems;

    /** Items skipped when summing /ww wealth; tooltips still price them. */
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> wealthIgnoreItems;

    // --- unique / boss-encounter drops ---

    /** Extra floor, times {@code depthScale}, on boss and unique-encounter items. */
    public static final ForgeConfigSpec.DoubleValue uniqueEncounterBonus;

    // --- coin mint / redeem ---

    /** Ticks to mint or redeem one coin (20 ticks = 1 second). Default 200 = 10 seconds. */
    public static final ForgeConfigSpec.IntValue mintDurationTicks;

    /** Chance each basket item comes back on non-owner redeem / away-from-mint. 0.85 = keep 85%. */
    public static final ForgeConfigSpec.DoubleValue redeemKeepChance;

    public static final ForgeConfigSpec.BooleanValue mintAllowHoppers;
    public static final ForgeConfigSpec.BooleanValue tradeAllowHoppers;
    /** Team / faction members may use trade barrels in claims (breaking unchanged). */
    public static final ForgeConfigSpec.BooleanValue recruitsPublicTradeUse;
    /** If true, at least one basket item must be in forge:ingots or forge:gems. */
    public static final ForgeConfigSpec.BooleanValue mintRequireGemOrIngot;

    static {
        ForgeConfigSpec.Builder b = new ForgeConfigSpec.Builder();

        b.push("scan");
        scanIntervalSeconds = b.comment(
                "How often (real seconds) the server-wide circulation scan runs. "
                + "Changeable live via /ww admin timer <seconds>.")
                .defineInRange("intervalSeconds", 30 * 60, 20, 604800);
        globalScan = b.comment(
                "true = scan every chest/barrel/shulker box in the ENTIRE saved world, including chunks "
                + "nobody currently has loaded (heavier, but genuinely complete). false = only scan currently "
                + "loaded chunks (cheaper, real-time-accurate only for areas players are actively near). "
                + "Real per Sam's explicit request for this to be a toggle, not one fixed behavior.")
                .define("globalScan", false);
        b.pop();

        b.push("value");
        sensitivity = b.comment(
                "Multiplier on the worth formula's spread. Worth is relative to the geometric mean of ALL "
                + "tracked items' counts each scan (not a fixed number) — an item at that typical supply level "
                + "is always 0 regardless of this setting; this just controls how dramatically values swing "
                + "above/below that as supply diverges from typical. Default recommended for a mid-sized server "
                + "a few days in — enough spread to feel meaningful without wild swings while typical supply "
                + "is still settling in.")
                .defineInRange("sensitivity", 2.0, 0.01, 1_000_000D);
        craftDepthBonusPerLevel = b.comment(
                "Real, data-driven answer to 'a rare item and a common item shouldn't tie just because they happen to "
                + "have equal circulation right now': this much worth per real crafting/smelting step an item sits below "
                + "raw, gatherable materials (computed from actual recipes, not a hardcoded list — dirt = 0 steps = no "
                + "bonus, netherite ingot = several real steps = a real bonus), SCALED by the current typical-count "
                + "baseline so the bonus keeps pace as the whole server's economy grows over time rather than eventually "
                + "getting swamped by circulation-based inflation. This is the main lever for 'hard-to-make should "
                + "outrank easy-to-make' — default raised from the original 5.0 after real testing showed that was too "
                + "weak to reliably win against circulation swings. Set to 0 to disable entirely.")
                .defineInRange("craftDepthBonusPerLevel", 6.0, 0.0, 100_000D);
        breadthBonusPerIngredient = b.comment(
                "Real second signal alongside craft depth, per Sam's explicit request: depth alone only measures the "
                + "single hardest ingredient (the longest chain), never how many genuinely DIFFERENT ingredients a "
                + "recipe actually demands. An item needing one hard component and one needing eight different rare "
                + "components could otherwise show identical depth. This adds worth per distinct ingredient type in "
                + "an item's own immediate recipe (deduplicated, and only this item's own recipe, not the full "
                + "recursive chain), scaled the same way as the depth bonus so it keeps pace with the server's "
                + "economy over time. Set to 0 to disable entirely.")
                .defineInRange("breadthBonusPerIngredient", 2.5, 0.0, 100_000D);
        lootRarityScale = b.comment(
                "Scale on the squared loot-rarity score, then multiplied by depthScale so loot floors keep pace "
                + "with the rest of the economy. Set 0 to disable loot floors.")
                .defineInRange("lootRarityScale", 12.0, 0.0, 100_000D);
        bossEncounterMultiplier = b.comment(
                "Extra multiplier on loot floors whose easiest source is a gated boss (wither, dragon, warden, "
                + "elder guardian, or a mob with very high default HP).")
                .defineInRange("bossEncounterMultiplier", 5.0, 0.0, 100_000D);
        chestUniqueMultiplier = b.comment(
                "Multiplier on loot floors whose easiest source is a chest/archaeology/gameplay table rather than "
                + "a farmable mob.")
                .defineInRange("chestUniqueMultiplier", 2.5, 0.0, 100_000D);
        farmableLootMultiplier = b.comment(
                "Multiplier on loot floors from ordinary mobs. Keep low so pearls/bones do not get a boss-sized floor.")
                .defineInRange("farmableLootMultiplier", 0.25, 0.0, 100_000D);
        rareDropMultiplier = b.comment(
                "Multiplier on rare mob drops (relative weight at or below rareDropMaxWeight) that are NOT from a "
                + "boss-bar / high-HP mob. Wither skeleton skulls live here.")
                .defineInRange("rareDropMultiplier", 2.25, 0.0, 100_000D);
        rareDropMaxWeight = b.comment(
                "A mob-table entry at or below this relative weight is a rare drop, not farmable trash.")
                .defineInRange("rareDropMaxWeight", 0.08D, 0.000001D, 1.0D);
        uniqueMobHpThreshold = b.comment(
                "Mob default max health at or above this (or a vanilla boss bar: wither, dragon, warden, "
                + "elder guardian) makes its drops UNIQUE/BOSS class.")
                .defineInRange("uniqueMobHpThreshold", 80.0D, 1.0D, 100_000D);
        miningTierBonusPerLevel = b.comment(
                "Real, data-driven answer to 'raw materials should be worth more, not less, than common crafted "
                + "goods just because circulation alone makes them look abundant once players progress far enough "
                + "to gather them in bulk'. Uses vanilla's own real tool-tier requirement tags (needs_stone_tool, "
                + "needs_iron_tool, needs_diamond_tool — confirmed directly against the official wiki) to score "
                + "how hard the item's real source block is to mine, squared per level the same way craft depth "
                + "and breadth are. Set to 0 to disable entirely.")
                .defineInRange("miningTierBonusPerLevel", 6.0D, 0.0D, 100_000D);
        veinSizeReference = b.comment(
                "Real, additional refinement on top of mining tier, per Sam's explicit request: the game's own "
                + "real ore vein size (confirmed directly against vanilla's worldgen configuration data, not a "
                + "guess) lets two ores needing the same tool tier still be told apart — ancient debris's real "
                + "vein size is notably smaller than diamond ore's, even though both need a diamond+ pickaxe. "
                + "This is the reference vein size a 1.0x (neutral) multiplier represents; a smaller real vein "
                + "than this scales the mining tier bonus up, a larger one scales it down. Default matches a "
                + "typical common-ore vein size (iron/gold/redstone are all around this).")
                .defineInRange("veinSizeReference", 9.0D, 0.1D, 1000.0D);
        netherDimensionMultiplier = b.comment(
                "Real, data-driven answer to 'materials that require reaching a genuinely more dangerous "
                + "dimension should be worth more', per Sam's explicit request. Confirmed via real worldgen "
                + "data — checks whether the item's real source block's ore feature actually generates in the "
                + "Nether (real biome/chunk-generator traversal, not a name guess), and multiplies the mining "
                + "tier bonus by this. Only ever applies on top of a real, existing mining tier bonus — has "
                + "no effect on items with no known ore source at all. 1.0 = no change.")
                .defineInRange("netherDimensionMultiplier", 1.15D, 0.0D, 100_000D);
        endDimensionMultiplier = b.comment(
                "Same real signal as netherDimensionMultiplier, for the End specifically — set higher by "
                + "default since reaching the End is a real, later, harder milestone than the Nether. If an "
                + "ore genuinely generates in both (unusual), the End multiplier takes priority.")
                .defineInRange("endDimensionMultiplier", 2.2D, 0.0D, 100_000D);
        flowSensitivity = b.comment(
                "How hard flow pushes worth when current supply is above or below the smooth EMA. "
                + "Set to 0 to disable flow.")
                .defineInRange("flowSensitivity", 0.5D, 0.0D, 100_000D);
        flowEmaAlpha = b.comment(
                "How fast the smooth supply follows this scan. 0.25 = 25% this scan, 75% old smooth. "
                + "Lower = slower, less jumpy. 1.0 = no smoothing (old behavior).")
                .defineInRange("flowEmaAlpha", 0.20D, 0.01D, 1.0D);
        typicalBulkMultiple = b.comment(
                "When computing typical (the 0-point), ignore item types whose count this scan is more than "
                + "this times the median count. Not a fixed item list — if cobble later falls below the "
                + "cutoff it re-enters typical. Set very high to include everyone.")
                .defineInRange("typicalBulkMultiple", 8.0D, 1.0D, 100_000D);
        enchantmentBonusScale = b.comment(
                "Real fix per Sam's explicit request: this is now a PERCENTAGE multiplier on the item's "
                + "own worth, not a flat additive amount — a flat bonus meant a cheap item and a "
                + "genuinely valuable one got identical enchant credit, which didn't reflect that "
                + "enchanting something already worth more should matter more. Per enchantment: rarity "
                + "weight * level, summed across every enchantment on the stack, then scaled by this to "
                + "get the real percentage (e.g. a sum of 20 at the default 0.02 scale = +40% worth). "
                + "Applies per-stack (a specific enchanted item) — never fed back into that item's "
                + "shared circulation-based worth. Set to 0 to disable entirely.")
                .defineInRange("enchantmentBonusScale", 0.02D, 0.0D, 100_000D);
        enchantmentBonusMaxPercent = b.comment(
                "Real, defensive hard cap on the enchantment percentage bonus, per Sam's explicit request — "
                + "no matter what enchantmentBonusScale is set to (including a stale value left over from "
                + "before this was converted from a flat bonus to a percentage), or how extreme a modded "
                + "enchantment combination gets, the enchant bonus can never exceed this percentage. "
                + "Expressed as a plain multiplier, not a percent — 3.0 means +300% maximum.")
                .defineInRange("enchantmentBonusMaxPercent", 3.0D, 0.0D, 100_000D);
        overgearedQualityBonus = b.comment(
                "If Overgeared is installed, forged items get a percent bonus by quality (poor/well/expert/perfect/master), "
                + "same idea as enchantments. Off = ignore quality. Overgeared is never a required dependency.")
                .define("overgearedQualityBonus", true);
        overgearedQualityPoor = b.comment("Percent for Poorly Forged. Negative lowers worth. -0.10 = -10%.")
                .defineInRange("overgearedQualityPoor", -0.10D, -1.0D, 10.0D);
        overgearedQualityWell = b.comment("Percent for Well Forged. 0.00 = no change.")
                .defineInRange("overgearedQualityWell", 0.0D, -1.0D, 10.0D);
        overgearedQualityExpert = b.comment("Percent for Expertly Forged. 0.05 = +5%.")
                .defineInRange("overgearedQualityExpert", 0.05D, -1.0D, 10.0D);
        overgearedQualityPerfect = b.comment("Percent for Perfectly Forged. 0.10 = +10%.")
                .defineInRange("overgearedQualityPerfect", 0.10D, -1.0D, 10.0D);
        overgearedQualityMaster = b.comment("Percent for Masterwork. 0.15 = +15%.")
                .defineInRange("overgearedQualityMaster", 0.15D, -1.0D, 10.0D);
        enchantRarityWeightCommon = b.comment(
                "Weight for COMMON-rarity enchantments (Minecraft's own real classification, e.g. Sharpness, Protection).")
                .defineInRange("enchantRarityWeightCommon", 1.0D, 0.0D, 100_000D);
        enchantRarityWeightUncommon = b.comment(
                "Weight for UNCOMMON-rarity enchantments (e.g. Unbreaking, Fire Aspect).")
                .defineInRange("enchantRarityWeightUncommon", 2.0D, 0.0D, 100_000D);
        enchantRarityWeightRare = b.comment(
                "Weight for RARE-rarity enchantments (e.g. Silk Touch, Thorns).")
                .defineInRange("enchantRarityWeightRare", 4.0D, 0.0D, 100_000D);
        enchantRarityWeightVeryRare = b.comment(
                "Weight for VERY_RARE-rarity enchantments (e.g. Mending, Frost Walker).")
                .defineInRange("enchantRarityWeightVeryRare", 8.0D, 0.0D, 100_000D);

        worthMax = b.comment(
                "Optional hard cap on the final DISPLAYED worth of any item, applied last, after every other "
                + "calculation (circulation, depth bonus, flow, compression ratio). Purely a display-readability "
                + "tool — it does NOT change the underlying relative math, so two items both hitting this cap "
                + "would show the same number even if their real computed worth differs. Default effectively "
                + "disables it; only worth enabling once you're happy with how the underlying formula is ranking "
                + "items relative to each other.")
                .defineInRange("worthMax", 1_000_000D, -1_000_000D, 1_000_000D);
        worthMin = b.comment(
                "Same real purpose as worthMax, but the floor. Default effectively disables it.")
                .defineInRange("worthMin", -1_000_000D, -1_000_000D, 1_000_000D);

        advancedMode = b.comment(
                "true (default) = full formula — circulation, craft depth, craft breadth, loot rarity, flow, all of it. "
                + "false = basic mode, where supply alone determines worth (the original, simplest design) — everything "
                + "else this mod has built since is disabled entirely, not just zeroed out, so basic mode is genuinely "
                + "just circulation vs. the server's typical supply. Real per Sam's explicit request for a simple "
                + "on/off between the two.")
                .define("advancedMode", true);
        craftMixQuality = b.comment(
                "When true, crafted items gain worth from how many DIFFERENT ingredients they use and how hard those "
                + "parts are — not just how many of the same iron. Storage blocks (9 ingots) are ignored. "
                + "Toggle off to go back to step-count only.")
                .define("craftMixQuality", true);

        excludedItems = definePredicateList(b,
                "excludedItems", "Item IDs that never get a worth value at all, regardless of circulation. "
                        + "Empty by default per Sam's explicit request.");
        typicalIgnoreItems = definePredicateList(b,
                "typicalIgnoreItems",
                "Item IDs left out of the typical (0-point) average. Tooltip still prices them. "
                        + "Default is dump blocks and infinite eggs so cobble does not set the scale.",
                "minecraft:cobblestone", "minecraft:dirt", "minecraft:grass_block", "minecraft:netherrack",
                "minecraft:sand", "minecraft:gravel", "minecraft:stone", "minecraft:egg");
        wealthIgnoreItems = definePredicateList(b,
                "wealthIgnoreItems",
                "Item IDs skipped when summing /ww wealth. Tooltip still prices them. "
                        + "Same dump list as typical by default so miners are not last for holding cobble.",
                "minecraft:cobblestone", "minecraft:dirt", "minecraft:grass_block", "minecraft:netherrack",
                "minecraft:sand", "minecraft:gravel", "minecraft:stone", "minecraft:egg");
        uniqueEncounterBonus = b.comment(
                "Extra floor on BOSS/unique-encounter items (star, egg, elytra, high-HP or boss-bar drops), "
                + "scaled by depthScale. Keeps wings above 8-diamond gear without touching food.")
                .defineInRange("uniqueEncounterBonus", 120.0D, 0.0D, 100_000D);
        b.pop();

        b.push("mint");
        mintDurationTicks = b.comment(
                "Ticks to mint or redeem one coin (20 ticks = 1 second). Default 200 = 10 seconds.")
                .defineInRange("durationTicks", 200, 1, 72000);
        redeemKeepChance = b.comment(
                "Chance each basket item comes back when someone other than the owner redeems, "
                + "or when redeeming away from the owner's mint. Owner redeeming at their own "
                + "mint is always 100%.")
                .defineInRange("redeemKeepChance", 0.85D, 0.0D, 1.0D);
        mintAllowHoppers = b.comment(
                "If true, hoppers may insert mint inputs / pull outputs. Design/mint click is still manual.")
                .define("allowHoppers", true);
        mintRequireGemOrIngot = b.comment(
                "If true, at least one basket item must be in forge:ingots or forge:gems.")
                .define("requireGemOrIngot", true);
        b.pop();

        b.push("trade");
        tradeAllowHoppers = b.comment(
                "If true, hoppers may feed buyer payment slots and pull purchased items.")
                .define("allowHoppers", true);
        recruitsPublicTradeUse = b.comment(
                "If Recruits (or any scoreboard team/faction) is present: any player who is IN a faction "
                + "may USE trade barrels in claimed land. Breaking/placing is unchanged. No Recruits dependency.")
                .define("recruitsPublicTradeUse", true);
        b.pop();

        SPEC = b.build();
    }

    private static ForgeConfigSpec.ConfigValue<List<? extends String>> definePredicateList(
            ForgeConfigSpec.Builder b, String key, String comment, String... defaults) {
        return b.comment(comment).defineList(key, List.of(defaults), o -> o instanceof String);
    }

    private WWConfig() {}
}
