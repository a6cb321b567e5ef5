// Stand-in for Minecraft's LootDataManager: rolls a loot table read from the data files. Only what block
// tables need: each pool's item entries, taken once, with survives_explosion conditions passing.
package net.minecraft.world.level.storage.loot;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class LootDataManager {
    private final ResourceManager resources;

    public LootDataManager(ResourceManager resources) { this.resources = resources; }

    public List<ItemStack> getDrops(ResourceLocation table) {
        List<ItemStack> drops = new ArrayList<>();
        Optional<Resource> resource = resources.getResource(
                new ResourceLocation(table.m_135827_(), "loot_tables/" + table.m_135815_() + ".json"));
        if (resource.isEmpty()) return drops;
        try (InputStreamReader reader = new InputStreamReader(resource.get().m_215507_(), StandardCharsets.UTF_8)) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            if (!root.has("pools")) return drops;
            for (JsonElement pool : root.getAsJsonArray("pools")) {
                for (JsonElement entry : pool.getAsJsonObject().getAsJsonArray("entries")) {
                    JsonObject e = entry.getAsJsonObject();
                    // Alternatives and group entries are skipped whole, where Minecraft rolls
                    // their children.
                    if (!e.get("type").getAsString().endsWith("item") || !conditionsPass(e)) continue;
                    Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(e.get("name").getAsString()));
                    if (item != null) drops.add(new ItemStack(item));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Bad loot table " + table, e);
        }
        return drops;
    }

    private static boolean conditionsPass(JsonObject entry) {
        if (!entry.has("conditions")) return true;
        for (JsonElement c : entry.getAsJsonArray("conditions")) {
            // Any other condition, match_tool for one, rejects the entry, where Minecraft tests
            // it.
            if (!c.getAsJsonObject().get("condition").getAsString().endsWith("survives_explosion")) return false;
        }
        return true;
    }
}
