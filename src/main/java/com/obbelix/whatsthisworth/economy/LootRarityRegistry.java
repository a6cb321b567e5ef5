package com.obbelix.whatsthisworth.economy;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obbelix.whatsthisworth.config.WWConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Loot-rarity layer: scans every loot table for the items it can produce,
 * records each appearance's relative chance, and derives a rarity score and
 * a loot class per item.
 *
 * <p>An entry's relative chance is its weight divided by the total weight of
 * its pool, times every {@code random_chance} /
 * {@code random_chance_with_looting} condition on the entry and the pool,
 * times a structure rarity multiplier for chest tables.
 */
public final class LootRarityRegistry {

    private record LootAppearance(double relativeWeight, boolean fromMobDrop,
                                  String sourceMobId, boolean rareChest) {
    }

    /**
     * These statics are replaced wholesale on rescan and reset rather than mutated in place.
     */
    private static Map<String, List<LootAppearance>> appearancesByItem = new HashMap<>();
    private static boolean scanned = false;

    // Diagnostics for the most recent scan.
    private static int lastEntityTablesFound = 0;
    private static int lastChestTablesFound = 0;
    private static boolean lastWitherTableFound = false;
    private static int lastDistinctItemsRecorded = 0;
    private static String lastWitherTableRawJson = "(not captured yet)";

    public enum LootClass { NONE, FARMABLE, CHEST_UNIQUE, RARE_MOB, BOSS }

    /**
     * Vanilla boss drops that are pinned to BOSS class regardless of what the
     * scanner found.
     */
    private static final Set<String> FORCED_BOSS_SOUVENIRS = Set.of(
            "minecraft:nether_star",
            "minecraft:elytra",
            "minecraft:dragon_egg",
            "minecraft:dragon_head",
            "minecraft:dragon_breath"
    );

    /**
     * Reads every loot table JSON from the server's resource manager and
     * rebuilds the appearance map.
     */
    public static void rescan(MinecraftServer server) {
        // The scan fills a local map and publishes it only at the end, so readers keep the
        // previous data until the swap. scanOneTable absorbs per-table errors, so one bad table
        // cannot abort the loop.
        Map<String, List<LootAppearance>> result = new HashMap<>();
        ResourceManager rm = server.m_177941_();
        Map<ResourceLocation, Resource> allTables = rm.m_214159_(
                "loot_tables", loc -> loc.m_135815_().endsWith(".json"));
        // The wither JSON capture is not reset here, so it keeps the last captured text when no
        // wither table is found.
        lastEntityTablesFound = 0;
        lastChestTablesFound = 0;
        lastWitherTableFound = false;
        for (Map.Entry<ResourceLocation, Resource> entry : allTables.entrySet()) {
            String path = entry.getKey().m_135815_();
            boolean fromMob = path.contains("/entities/");
            String mobId = null;
            if (fromMob) {
                lastEntityTablesFound++;
                // For example, "loot_tables/entities/wither.json" yields "minecraft:wither". A
                // sub-folder stays in the ID, so "entities/sheep/white.json" gives "sheep/white".
                int afterSegment = path.indexOf("entities/") + "entities/".length();
                mobId = entry.getKey().m_135827_() + ":"
                        + path.substring(afterSegment, path.length() - ".json".length());
                if (mobId.equals("minecraft:wither")) {
                    lastWitherTableFound = true;
                    // The capture opens its own stream, and scanOneTable reads the resource again
                    // from the start.
                    lastWitherTableRawJson = captureRawJson(entry.getValue());
                }
            } else {
                lastChestTablesFound++;
            }
            scanOneTable(entry.getValue(), fromMob, mobId, path, result);
        }
        // Fallbacks are appended after the scan rather than replacing scanned appearances, so
        // pickAppearance chooses among both. distinctItemsRecorded therefore includes the fallback
        // items.
        ensureVanillaBossFallbacks(result);
        lastDistinctItemsRecorded = result.size();
        appearancesByItem = result;
        scanned = true;
    }

    /** Most recent scan's coverage counters. */
    public static String lastScanSummary() {
        return "entityTablesFound=" + lastEntityTablesFound
                + ", chestTablesFound=" + lastChestTablesFound
                + ", witherTableSpecificallyFound=" + lastWitherTableFound
                + ", distinctItemsRecorded=" + lastDistinctItemsRecorded;
    }

    /** Raw JSON text (first read, up to 2000 chars) of the wither loot table as the scanner saw it. */
    public static String lastWitherTableRawJson() {
        return lastWitherTableRawJson;
    }

    private static String captureRawJson(Resource resource) {
        try (InputStreamReader reader = new InputStreamReader(
                resource.m_215507_(), StandardCharsets.UTF_8)) {
            StringBuilder sb = new StringBuilder();
            char[] buffer = new char[2000];
            // One read call fills at most 2000 chars. An empty stream returns -1 and yields an
            // empty string.
            int read = reader.read(buffer);
            if (read > 0) {
                sb.append(buffer, 0, read);
            }
            return sb.toString();
        } catch (IOException ex) {
            return "(failed to read: " + ex.getMessage() + ")";
        }
    }

    private static void scanOneTable(Resource resource, boolean fromMobDrop, String sourceMobId,
                                     String tablePath, Map<String, List<LootAppearance>> out) {
        try (InputStreamReader reader = new InputStreamReader(
                resource.m_215507_(), StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                return;
            }
            JsonElement poolsElement = root.getAsJsonObject().get("pools");
            if (poolsElement == null || !poolsElement.isJsonArray()) {
                return;
            }
            // Chest tables are scaled by how rare their structure is.
            double tableMult = chestTableRarity(tablePath, fromMobDrop);
            for (JsonElement poolElement : poolsElement.getAsJsonArray()) {
                if (!poolElement.isJsonObject()) {
                    continue;
                }
                JsonObject pool = poolElement.getAsJsonObject();
                double poolChance = chanceMultiplier(pool) * tableMult;
                scanEntriesArray(pool.get("entries"), fromMobDrop, sourceMobId,
                        poolChance, isRareChestPath(tablePath), out);
            }
        } catch (IOException | RuntimeException ignored) {
            // A single malformed table from some mod must not break the scan.
        }
    }

    /**
     * Rarity multiplier for a non-mob loot table, chosen by the structure named
     * in its path. Mob tables always get 1.0.
     */
    private static double chestTableRarity(String path, boolean fromMob) {
        if (fromMob || path == null) {
            return 1.0;
        }
        String p = path.toLowerCase();
        // The first match wins, so specific structures must stay above the broad "chests/"
        // catch-all. For example, "chests/end_city_treasure.json" gets 0.04, not 0.3.
        if (p.contains("buried_treasure")) return 0.03;
        if (p.contains("end_city")) return 0.04;
        if (p.contains("ancient_city")) return 0.05;
        if (p.contains("woodland_mansion") || p.contains("/mansion")) return 0.05;
        if (p.contains("stronghold")) return 0.08;
        if (p.contains("bastion")) return 0.10;
        if (p.contains("nether_bridge") || p.contains("fortress")) return 0.12;
        if (p.contains("desert_pyramid") || p.contains("jungle_temple")
                || p.contains("pyramid")) return 0.15;
        if (p.contains("shipwreck")) return 0.20;
        if (p.contains("simple_dungeon") || p.contains("/dungeon")) return 0.25;
        // "fish" is tested before "gameplay/", so fishing tables under gameplay/ get 0.45.
        if (p.contains("village") || p.contains("fish") || p.contains("bonus_chest")) return 0.45;
        // Other chest, archaeology and gameplay tables.
        if (p.contains("chests/") || p.contains("archaeology") || p.contains("gameplay/")) return 0.3;
        // Non-mob tables outside these folders, such as block tables, are not scaled.
        return 1.0;
    }

    /** Whether the table path belongs to a rare structure chest. */
    private static boolean isRareChestPath(String path) {
        if (path == null) {
            return false;
        }
        String p = path.toLowerCase();
        // This list differs from chestTableRarity. Trial chamber and archaeology paths are flagged
        // rare here, but their multiplier comes from the generic 0.3 branch.
        return p.contains("buried_treasure")
                || p.contains("end_city")
                || p.contains("ancient_city")
                || p.contains("woodland_mansion") || p.contains("/mansion")
                || p.contains("stronghold")
                || p.contains("bastion")
                || p.contains("trial_chambers")
                || p.contains("archaeology");
    }

    private static void scanEntriesArray(JsonElement entriesElement, boolean fromMobDrop,
                                         String sourceMobId, double extraMult,
                                         boolean rareChest,
                                         Map<String, List<LootAppearance>> out) {
        if (entriesElement == null || !entriesElement.isJsonArray()) {
            return;
        }
        JsonArray entries = entriesElement.getAsJsonArray();
        // The total sums every object entry in this array, including tag, empty and nested
        // entries, so an item's share is measured against the whole array. For example, weights 3
        // and 1 give shares of 0.75 and 0.25; a random_chance of 0.5 on the first entry then makes
        // it 0.375.
        double totalWeight = 0.0;
        for (JsonElement e : entries) {
            if (e.isJsonObject()) {
                totalWeight += weightOf(e.getAsJsonObject());
            }
        }
        // When every weight in the array is zero or negative, the divisor becomes 1.0 and each
        // entry keeps its raw weight as its share.
        if (totalWeight <= 0.0) {
            totalWeight = 1.0;
        }
        for (JsonElement e : entries) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject entry = e.getAsJsonObject();
            String type = stringOrNull(entry, "type");
            double weight = weightOf(entry);
            double relative = (weight / totalWeight) * chanceMultiplier(entry) * extraMult;
            if (isItemEntry(type) && entry.has("name")) {
                String itemId = stringOrNull(entry, "name");
                if (itemId != null) {
                    // An item found in several tables or pools collects one appearance per
                    // occurrence.
                    out.computeIfAbsent(itemId, k -> new ArrayList<>())
                            .add(new LootAppearance(relative, fromMobDrop, sourceMobId, rareChest));
                }
            }
            // alternatives / group / sequence entries nest further entries, which share the
            // parent's weight share and chance.
            if (entry.has("children")) {
                scanEntriesArray(entry.get("children"), fromMobDrop, sourceMobId,
                        relative, rareChest, out);
            }
            if (entry.has("entries")) {
                scanEntriesArray(entry.get("entries"), fromMobDrop, sourceMobId,
                        relative, rareChest, out);
            }
        }
    }

    /**
     * Multiplier from random_chance / random_chance_with_looting conditions on
     * an entry or pool. Other conditions are ignored.
     */
    private static double chanceMultiplier(JsonObject entry) {
        if (!entry.has("conditions") || !entry.get("conditions").isJsonArray()) {
            return 1.0;
        }
        double m = 1.0;
        for (JsonElement c : entry.getAsJsonArray("conditions")) {
            if (!c.isJsonObject()) {
                continue;
            }
            JsonObject o = c.getAsJsonObject();
            String ctype = stringOrNull(o, "condition");
            // Both suffixes are checked because "random_chance_with_looting" does not end with
            // "random_chance". Namespaced condition types also match. Only the base chance is
            // used, with no looting adjustment.
            if (ctype == null || (!ctype.endsWith("random_chance")
                    && !ctype.endsWith("random_chance_with_looting"))) {
                continue;
            }
            if (o.has("chance") && o.get("chance").isJsonPrimitive()) {
                try {
                    // The clamp keeps a zero or negative chance from zeroing the product, so the
                    // later log stays finite. A non-numeric chance throws and leaves the
                    // multiplier unchanged.
                    m *= Math.max(1.0e-6, o.get("chance").getAsDouble());
                } catch (RuntimeException ignored) {
                }
            }
        }
        return m;
    }

    private static double weightOf(JsonObject entry) {
        if (entry.has("weight") && entry.get("weight").isJsonPrimitive()) {
            try {
                // A non-numeric weight counts as 1.0. Zero and negative weights pass through
                // unchanged.
                return entry.get("weight").getAsDouble();
            } catch (RuntimeException ignored) {
                return 1.0;
            }
        }
        return 1.0;
    }

    private static String stringOrNull(JsonObject obj, String key) {
        JsonElement el = obj.get(key);
        return (el != null && el.isJsonPrimitive()) ? el.getAsString() : null;
    }

    public static boolean isScanned() {
        return scanned;
    }

    /** Drop cached loot data so a later rescan starts fresh. */
    public static void reset() {
        // Only the cached appearances and the scanned flag are cleared; the diagnostic counters
        // and the wither capture keep their last values.
        appearancesByItem = new HashMap<>();
        scanned = false;
    }

    /**
     * Diagnostic dump of how a given item was classified by this layer.
     */
    public static String debugInfoFor(String itemId) {
        List<LootAppearance> appearances = appearancesByItem.get(itemId);
        if (appearances == null || appearances.isEmpty()) {
            return "No loot table appearance recorded for this item at all.";
        }
        LootAppearance best = pickAppearance(itemId);
        if (best == null) {
            return "No loot table appearance recorded for this item at all.";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("lootClass=").append(lootClassOf(itemId))
                .append(", relativeWeight=").append(best.relativeWeight())
                .append(", fromMobDrop=").append(best.fromMobDrop())
                .append(", sourceMobId=").append(best.sourceMobId());
        if (best.fromMobDrop() && best.sourceMobId() != null) {
            ResourceLocation loc = ResourceLocation.m_135820_(best.sourceMobId());
            sb.append(" | resourceLocation=").append(loc);
            if (loc != null) {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(loc);
                sb.append(", entityTypeFound=").append(type != null);
                if (type != null) {
                    boolean hasSupplier = DefaultAttributes.m_22301_(type);
                    sb.append(", hasSupplier=").append(hasSupplier);
                }
            }
            sb.append(" | mobDifficultyScore=").append(mobDifficultyScore(best.sourceMobId()));
        }
        return sb.toString();
    }

    /**
     * Loot-rarity score: negative log of the picked appearance's relative
     * chance, plus a difficulty bonus for its source mob. 0 means no loot
     * exposure.
     */
    public static double lootRarityScoreOf(String itemId) {
        LootAppearance best = pickAppearance(itemId);
        if (best == null) {
            return 0.0;
        }
        // The 1e-9 clamp caps the log term at about 20.7. For example, a relative chance of 0.04
        // scores about 3.22, and a chance of 1.0 scores 0.
        double rarityScore = -Math.log(Math.max(1.0e-9, best.relativeWeight()));
        double difficultyScore = 0.0;
        if (best.fromMobDrop() && best.sourceMobId() != null) {
            difficultyScore = mobDifficultyScore(best.sourceMobId());
        }
        return rarityScore + difficultyScore;
    }

    /**
     * (log(max(1, maxHealth / 20)))^2 for the mob's default max health; 0 when
     * the mob or its attributes are unknown.
     */
    private static double mobDifficultyScore(String mobId) {
        try {
            ResourceLocation loc = ResourceLocation.m_135820_(mobId);
            if (loc == null) {
                return 0.0;
            }
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(loc);
            if (type == null
                    || !DefaultAttributes.m_22301_(type)) {
                return 0.0;
            }
            AttributeSupplier supplier = DefaultAttributes.m_22297_((EntityType<? extends LivingEntity>) type);
            if (!supplier.m_22258_(Attributes.f_22276_)) {
                return 0.0;
            }
            double maxHealth = supplier.m_22253_(Attributes.f_22276_);
            // Health at or below 20 scores 0. For example, 300 health gives 300/20 = 15, ln 15 ≈
            // 2.71, squared ≈ 7.33.
            double ratio = Math.log(Math.max(1.0, maxHealth / 20.0));
            return ratio * ratio;
        } catch (RuntimeException ignored) {
            return 0.0;
        }
    }

    /**
     * Adds fixed appearances for key vanilla boss and rare drops, so they are
     * known even if their loot tables were not picked up by the scanner.
     */
    private static void ensureVanillaBossFallbacks(Map<String, List<LootAppearance>> result) {
        putFallback(result, "minecraft:nether_star", 1.0, true, "minecraft:wither", false);
        putFallback(result, "minecraft:elytra", 0.04, false, null, true);
        putFallback(result, "minecraft:dragon_egg", 1.0, true, "minecraft:ender_dragon", false);
        putFallback(result, "minecraft:dragon_head", 0.04, false, null, true);
        putFallback(result, "minecraft:dragon_breath", 1.0, true, "minecraft:ender_dragon", false);
        putFallback(result, "minecraft:wither_skeleton_skull", 0.025, true, "minecraft:wither_skeleton", false);
        putFallback(result, "minecraft:heart_of_the_sea", 0.03, false, null, true);
        putFallback(result, "minecraft:trident", 0.011, true, "minecraft:drowned", false);
        putFallback(result, "minecraft:nautilus_shell", 0.08, true, "minecraft:drowned", false);
        putFallback(result, "minecraft:totem_of_undying", 1.0, true, "minecraft:evoker", false);
    }

    private static void putFallback(Map<String, List<LootAppearance>> result, String itemId,
                                    double weight, boolean fromMob, String mobId, boolean rareChest) {
        result.computeIfAbsent(itemId, k -> new ArrayList<>())
                .add(new LootAppearance(weight, fromMob, mobId, rareChest));
    }

    private static LootAppearance pickAppearance(String itemId) {
        List<LootAppearance> appearances = appearancesByItem.get(itemId);
        if (appearances == null || appearances.isEmpty()) {
            return null;
        }
        LootAppearance best = appearances.get(0);
        double bestRank = appearanceRank(best);
        for (LootAppearance a : appearances) {
            double rank = appearanceRank(a);
            // The comparison is strict, so on a tie the earlier appearance in the list is kept.
            if (rank > bestRank) {
                bestRank = rank;
                best = a;
            }
        }
        return best;
    }

    /**
     * Rank used to pick an item's representative appearance: log-rarity plus
     * a bonus for boss drops, other mob drops (with mob difficulty), and rare
     * structure chests.
     */
    private static double appearanceRank(LootAppearance a) {
        double rarity = -Math.log(Math.max(1.0e-9, a.relativeWeight()));
        double bonus = 0.0;
        if (a.fromMobDrop() && a.sourceMobId() != null && isBossSource(a.sourceMobId())) {
            // The boss bonus of 80 exceeds the largest possible rare-chest rank (about 20.7 + 12),
            // so any boss appearance outranks every chest appearance.
            bonus += 80.0 + mobDifficultyScore(a.sourceMobId());
        } else if (a.fromMobDrop()) {
            bonus += 20.0 + mobDifficultyScore(a.sourceMobId() == null ? "" : a.sourceMobId());
        } else if (a.rareChest()) {
            bonus += 12.0;
        }
        return rarity + bonus;
    }

    /** Curated boss mob IDs. */
    private static final Set<String> BOSS_MOB_IDS = Set.of(
            "minecraft:wither",
            "minecraft:ender_dragon",
            "minecraft:warden",
            "minecraft:elder_guardian"
    );

    private static boolean hasVanillaBossBar(EntityType<?> type) {
        return type == EntityType.f_20496_
                || type == EntityType.f_20565_
                || type == EntityType.f_217015_
                || type == EntityType.f_20563_;
    }

    private static boolean isItemEntry(String type) {
        if (type == null) {
            return false;
        }
        return type.equals("item") || type.endsWith(":item");
    }

    // Drops always classed as RARE_MOB regardless of their scanned weight.
    private static final Set<String> GATED_RARE_DROPS = Set.of(
            "minecraft:blaze_rod",
            "minecraft:ender_pearl",
            "minecraft:ghast_tear",
            "minecraft:shulker_shell",
            "minecraft:magma_cream",
            "minecraft:gunpowder",
            "minecraft:slime_ball",
            "minecraft:honey_bottle",
            "minecraft:honeycomb"
    );

    /**
     * Classify the loot exposure of a single item.
     *   - BOSS         a forced boss souvenir, or dropped by a boss mob.
     *   - RARE_MOB     a gated drop, or a mob drop at or below the rare-drop
     *                  weight cutoff.
     *   - CHEST_UNIQUE found in rare structure chests and not a mob drop.
     *   - FARMABLE     a soft renewable, an ordinary mob drop or a common
     *                  chest item.
     *   - NONE         no loot exposure, or a mined material.
     */
    public static LootClass lootClassOf(String itemId) {
        // Soft renewables always count as farmable.
        if (InputHardness.isSoftRenewable(itemId)) {
            return LootClass.FARMABLE;
        }
        // Manual overrides come before the scanned data.
        if (FORCED_BOSS_SOUVENIRS.contains(itemId)) {
            return LootClass.BOSS;
        }
        if (GATED_RARE_DROPS.contains(itemId)) {
            return LootClass.RARE_MOB;
        }
        List<LootAppearance> appearances = appearancesByItem.get(itemId);
        if (appearances == null || appearances.isEmpty()) {
            return LootClass.NONE;
        }
        boolean bossUnique = false;
        boolean rareMob = false;
        boolean farmable = false;
        boolean rareChest = false;
        boolean commonChest = false;
        double rareCutoff = WWConfig.rareDropMaxWeight.get();
        // Flags are collected across all appearances and resolved after the loop in fixed
        // priority: BOSS, RARE_MOB, mined NONE, CHEST_UNIQUE, FARMABLE.
        for (LootAppearance a : appearances) {
            if (a.fromMobDrop() && isBossSource(a.sourceMobId())) {
                bossUnique = true;
            } else if (a.fromMobDrop() && a.relativeWeight() <= rareCutoff) {
                rareMob = true;
            } else if (a.fromMobDrop()) {
                farmable = true;
            } else if (a.rareChest()) {
                rareChest = true;
            } else {
                commonChest = true;
            }
        }
        if (bossUnique) {
            return LootClass.BOSS;
        }
        if (rareMob) {
            return LootClass.RARE_MOB;
        }
        // Items with a mining tier are not given a loot class of their own.
        if (MiningTierRegistry.miningTierOf(itemId) > 0) {
            return LootClass.NONE;
        }
        // Common-chest appearances do not block CHEST_UNIQUE; only an ordinary mob drop does.
        if (rareChest && !farmable) {
            return LootClass.CHEST_UNIQUE;
        }
        if (farmable || commonChest) {
            return LootClass.FARMABLE;
        }
        return LootClass.NONE;
    }

    /**
     * Whether the source mob counts as a boss:
     *   - a curated boss ID, or
     *   - one of the vanilla boss entity types, or
     *   - its default max health is at least {@code uniqueMobHpThreshold}.
     */
    private static boolean isBossSource(String mobId) {
        // The checks run cheapest first: curated IDs, then the fixed entity types, then the health
        // threshold. A lookup that throws in the type check still falls through to the health
        // check.
        if (mobId == null) {
            return false;
        }
        if (BOSS_MOB_IDS.contains(mobId)) {
            return true;
        }
        try {
            ResourceLocation loc = ResourceLocation.m_135820_(mobId);
            if (loc != null) {
                EntityType<?> typed =
                        ForgeRegistries.ENTITY_TYPES.getValue(loc);
                if (typed != null && hasVanillaBossBar(typed)) {
                    return true;
                }
            }
        } catch (RuntimeException ignored) {
        }
        try {
            ResourceLocation loc = ResourceLocation.m_135820_(mobId);
            if (loc == null) {
                return false;
            }
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(loc);
            if (type == null
                    || !DefaultAttributes.m_22301_(type)) {
                return false;
            }
            AttributeSupplier supplier = DefaultAttributes.m_22297_(
                    (EntityType<? extends LivingEntity>) type);
            if (!supplier.m_22258_(Attributes.f_22276_)) {
                return false;
            }
            // The threshold is compared with the default max health. Any failure in the lookup
            // counts as not a boss.
            return supplier.m_22253_(Attributes.f_22276_) >= WWConfig.uniqueMobHpThreshold.get();
        } catch (RuntimeException ignored) {
            return false;
        }
    }

    /** Flat cost multiplier per loot class. */
    public static double classMultiplier(LootClass lootClass) {
        return switch (lootClass) {
            case BOSS -> WWConfig.bossEncounterMultiplier.get();
            case RARE_MOB -> WWConfig.rareDropMultiplier.get();
            case CHEST_UNIQUE -> WWConfig.chestUniqueMultiplier.get();
            case FARMABLE -> WWConfig.farmableLootMultiplier.get();
            // NONE yields 0, which would zero the squared-score term. rawLootFloor already returns
            // early for NONE.
            case NONE -> 0.0;
        };
    }

    /**
     * Structural rarity floor: items at craft depth 0 take their own raw loot
     * floor; crafted items inherit the largest raw floor found along their
     * chosen recipe ingredients.
     */
    public static double lootStructuralBonus(String itemId, int craftDepth, double depthScale) {
        double own = 0.0;
        // A negative craftDepth matches neither branch and yields 0.
        if (craftDepth == 0) {
            own = rawLootFloor(itemId, depthScale);
        }
        double inherited = 0.0;
        if (craftDepth > 0) {
            // Inherit the max raw floor anywhere down the chosen recipe path.
            inherited = inheritedLootFloor(itemId, depthScale, new HashSet<>(), 0);
        }
        return Math.max(own, inherited);
    }

    private static double inheritedLootFloor(String itemId, double depthScale,
                                              Set<String> seen, int depth) {
        // The depth cap (levels 0 to 8) and the shared seen set stop recipe cycles. An ingredient
        // reached by two paths is scored once, which is enough because only the maximum is kept.
        if (depth > 8 || !seen.add(itemId)) {
            return 0.0;
        }
        double best = 0.0;
        // Only depth-0 items along the path contribute their own raw floor; deeper items only pass
        // their ingredients on.
        if (CraftDepthRegistry.depthOf(itemId) == 0) {
            best = Math.max(best, rawLootFloor(itemId, depthScale));
        }
        for (String ing : CraftDepthRegistry.chosenRecipeIngredientsOf(itemId)) {
            best = Math.max(best, inheritedLootFloor(ing, depthScale, seen, depth + 1));
        }
        return best;
    }

    private static double rawLootFloor(String itemId, double depthScale) {
        if (InputHardness.isSoftRenewable(itemId)) {
            return 0.0;
        }
        LootClass lc = lootClassOf(itemId);
        if (lc == LootClass.NONE) {
            return 0.0;
        }
        // FARMABLE items only get a floor when their picked appearance is a mob drop.
        if (lc == LootClass.FARMABLE) {
            // A FARMABLE item whose picked appearance is a chest entry gets no floor, even if it
            // also has mob appearances.
            LootAppearance picked = pickAppearance(itemId);
            if (picked == null || !picked.fromMobDrop()) {
                return 0.0;
            }
        }
        double score = lootRarityScoreOf(itemId);
        // Clamp the score so even common drops carry a small floor.
        score = Math.max(score, 1.0);
        // For example, a score of 3 gives 9 × lootRarityScale × depth factor × class multiplier. A
        // depthScale below 1 is treated as 1.
        double floor = score * score
                * WWConfig.lootRarityScale.get()
                * Math.max(1.0, depthScale)
                * classMultiplier(lc);
        // Flat per-class encounter bonus on top of the squared-score term.
        double encounterBonus;
        // The encounter bonus is full for BOSS, 0.6 of it for CHEST_UNIQUE, 0.35 for RARE_MOB, and
        // none for FARMABLE.
        if (lc == LootClass.BOSS) {
            encounterBonus = WWConfig.uniqueEncounterBonus.get() * Math.max(1.0, depthScale);
        } else if (lc == LootClass.CHEST_UNIQUE) {
            encounterBonus = WWConfig.uniqueEncounterBonus.get() * 0.6 * Math.max(1.0, depthScale);
        } else if (lc == LootClass.RARE_MOB) {
            encounterBonus = WWConfig.uniqueEncounterBonus.get() * 0.35 * Math.max(1.0, depthScale);
        } else {
            encounterBonus = 0.0;
        }
        return floor + encounterBonus;
    }

    /**
     * All item IDs classified as BOSS, plus the forced boss souvenirs.
     */
    public static Set<String> bossOrUniqueItemIds() {
        // Forced souvenirs are included unconditionally, even when lootClassOf would not return
        // BOSS for them.
        Set<String> ids = new HashSet<>(FORCED_BOSS_SOUVENIRS);
        for (String itemId : appearancesByItem.keySet()) {
            if (lootClassOf(itemId) == LootClass.BOSS) {
                ids.add(itemId);
            }
        }
        return ids;
    }

    private LootRarityRegistry() {
    }
}
