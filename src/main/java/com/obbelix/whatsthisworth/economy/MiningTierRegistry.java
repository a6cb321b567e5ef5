package com.obbelix.whatsthisworth.economy;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.tags.IReverseTag;

/**
 * Maps every item obtainable by breaking a block to the pickaxe tier the game
 * itself considers minimum to get it — derived purely from the block's tags
 * (the "Needs Stone / Iron / Diamond Tool" groups), no hard-coded block list.
 * A block with none of these tags gives tier 0.
 *
 * <p>The source block is read straight out of the block loot tables, so any mod
 * block is picked up automatically. This data is rebuilt per server session and
 * never persisted.
 */
public final class MiningTierRegistry {

    /** item id -> source block id (the first block to list it as a drop). */
    private static Map<String, String> sourceBlockByItem = new HashMap<>();
    /**
     * Stays false until the first rescan; until then every item has no source block and reports
     * tier 0.
     */
    private static boolean scanned = false;

    private static final TagKey<Block> NEEDS_STONE =
            BlockTags.create(new ResourceLocation("minecraft", "needs_stone_tool"));
    private static final TagKey<Block> NEEDS_IRON =
            BlockTags.create(new ResourceLocation("minecraft", "needs_iron_tool"));
    private static final TagKey<Block> NEEDS_DIAMOND =
            BlockTags.create(new ResourceLocation("minecraft", "needs_diamond_tool"));

    /** Re-scans block loot tables so the item -> source-block map reflects the live game. */
    public static void rescan(MinecraftServer server) {
        // The map is built fresh and swapped in at the end, so a half-built map is never
        // installed.
        Map<String, String> result = new HashMap<>();
        ResourceManager resourceManager = server.m_177941_();
        Map<ResourceLocation, Resource> blockTables =
                resourceManager.m_214159_("loot_tables/blocks", loc -> loc.m_135815_().endsWith(".json"));

        for (Map.Entry<ResourceLocation, Resource> entry : blockTables.entrySet()) {
            // <ns>:loot_tables/blocks/<path>.json -> block id <ns>:<path>.
            String blockId = entry.getKey().m_135827_() + ":"
                    + entry.getKey().m_135815_().substring("loot_tables/blocks/".length(),
                            entry.getKey().m_135815_().length() - ".json".length());
            recordItemsFromTable(entry.getValue(), blockId, result);
        }

        // scanned is set only after the new map is in place.
        sourceBlockByItem = result;
        scanned = true;
    }

    /** Walks a block loot table's JSON and records every item it can drop, tied to {@code blockId}. */
    private static void recordItemsFromTable(Resource resource, String blockId, Map<String, String> out) {
        // Items recorded before a parse failure stay in the map; a failing table only stops
        // partway.
        try (InputStreamReader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
            JsonElement root = JsonParser.parseReader(reader);
            // A table whose root is not an object, or that has no pools array, records nothing.
            if (!root.isJsonObject()) return;
            JsonElement pools = root.getAsJsonObject().get("pools");
            if (pools == null || !pools.isJsonArray()) return;
            for (JsonElement pool : pools.getAsJsonArray()) {
                if (!pool.isJsonObject()) continue;
                collectItems(pool.getAsJsonObject().get("entries"), blockId, out);
            }
        } catch (IOException | RuntimeException ignored) {
            // Malformed or unreadable table — the rest of it is skipped.
        }
    }

    /** Every item reachable from an entries list (including nested children/entries). */
    private static void collectItems(JsonElement entriesElement, String blockId, Map<String, String> out) {
        if (entriesElement == null || !entriesElement.isJsonArray()) return;
        for (JsonElement entryElement : entriesElement.getAsJsonArray()) {
            if (!entryElement.isJsonObject()) continue;
            JsonObject entry = entryElement.getAsJsonObject();

            JsonElement typeEl = entry.get("type");
            // Any namespace's ":item" entry type counts. Other entry types are only searched for
            // nested entries.
            if (typeEl != null && typeEl.isJsonPrimitive()
                    && typeEl.getAsString().endsWith(":item") && entry.has("name")) {
                JsonElement nameEl = entry.get("name");
                if (nameEl.isJsonPrimitive()) {
                    out.putIfAbsent(nameEl.getAsString(), blockId); // first block to list it wins
                }
            }
            // Both nested keys are followed, so items inside composite entries such as
            // alternatives or groups are reached.
            if (entry.has("children")) collectItems(entry.get("children"), blockId, out);
            if (entry.has("entries")) collectItems(entry.get("entries"), blockId, out);
        }
    }

    public static boolean isScanned() { return scanned; }

    /** Clears derived state for a new server session and world. */
    public static void reset() {
        sourceBlockByItem = new HashMap<>();
        scanned = false;
    }

    /** The source block this item comes from, or {@code null} if none is recorded. */
    public static String sourceBlockOf(String itemId) {
        return sourceBlockByItem.get(itemId);
    }

    /**
     * The minimum pickaxe tier (0 = none/hand, 1 = stone, 2 = iron, 3 = diamond)
     * needed to get this item by mining, per the game's own tool-tier tags.
     */
    public static int miningTierOf(String itemId) {
        String blockId = sourceBlockByItem.get(itemId);
        // An item with no recorded source block gets tier 0, the same as a hand-minable block.
        if (blockId == null) return 0;
        try {
            ResourceLocation loc = ResourceLocation.m_135820_(blockId);
            if (loc == null) return 0;
            Block block = ForgeRegistries.BLOCKS.getValue(loc);
            if (block == null) return 0;
            Optional<IReverseTag<Block>> tag = ForgeRegistries.BLOCKS.tags().getReverseTag(block);
            if (tag.isEmpty()) return 0;
            IReverseTag<Block> reverse = tag.get();
            // Tags are checked from the highest tier down, so a block carrying several gets the
            // highest one.
            if (reverse.containsTag(NEEDS_DIAMOND)) return 3;
            if (reverse.containsTag(NEEDS_IRON)) return 2;
            if (reverse.containsTag(NEEDS_STONE)) return 1;
            return 0;
        } catch (RuntimeException ignored) {
            return 0;
        }
    }

    private MiningTierRegistry() {}
}
