/*
 * Stores item counts per container so that containers in chunks not scanned on a given pass still
 * add to circulation totals. Entries are keyed by a dimension-and-position string. putContainer
 * overwrites an entry with a fresh count of the container's slots, retainOnlyInChunk removes
 * entries in one chunk that were not seen in the current pass, and allContents sums all entries.
 * Changes call m_77762_, and load and m_7176_ convert the map to and from a "containers" list of
 * Key/Counts compounds.
 */
package com.obbelix.whatsthisworth.economy;

import com.obbelix.whatsthisworth.currency.CoinWorth;
import com.obbelix.whatsthisworth.item.MintedCoinItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.registries.ForgeRegistries;

public class ContainerLedger extends SavedData {
    private static final String DATA_NAME = "whatsthisworth_container_ledger";
    /**
     * Maps container key to a map from item id or coin circulation id to count.
     */
    private final Map<String, Map<String, Long>> contents = new HashMap<>();

    public static ContainerLedger get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                ContainerLedger::load, ContainerLedger::new, DATA_NAME);
    }

    /**
     * The format "<dimension>|x,y,z", for example "<dimension>|10,64,-3", must stay in sync with
     * the parsing in retainOnlyInChunk.
     */
    public static String key(ResourceKey<Level> dimension, BlockPos pos) {
        return dimension.m_135782_() + "|" + pos.m_123341_() + "," + pos.m_123342_() + "," + pos.m_123343_();
    }

    public void putContainer(ResourceKey<Level> dimension, BlockPos pos, BaseContainerBlockEntity container) {
        // Recounted from scratch and then put, replacing the old entry. A container written twice
        // in one pass is therefore not doubled. m_77762_ is called even when the counts did not
        // change.
        Map<String, Long> counts = new HashMap<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            addStack(container.m_8020_(i), counts);
        }
        contents.put(key(dimension, pos), counts);
        m_77762_();
    }

    public void removeContainer(ResourceKey<Level> dimension, BlockPos pos) {
        if (contents.remove(key(dimension, pos)) != null) m_77762_();
    }

    /**
     * Drops every tracked container of {@code dimension} in chunk
     * {@code (chunkX, chunkZ)} whose key is not in {@code liveKeys} — the
     * positions actually seen during the current scan pass — so entries of
     * broken or moved containers do not keep their old contents.
     */
    public void retainOnlyInChunk(ResourceKey<Level> dimension, int chunkX, int chunkZ, Set<String> liveKeys) {
        // Ending the prefix with "|" keeps dimension "a:b" from matching keys of "a:bc".
        String prefix = dimension.m_135782_() + "|";
        List<String> drop = new ArrayList<>();
        for (String k : contents.keySet()) {
            if (!k.startsWith(prefix)) continue;
            String rest = k.substring(prefix.length());
            // Parts are x, y and z. Only x and z decide the chunk.
            String[] parts = rest.split(",");
            if (parts.length != 3) continue;
            try {
                int x = Integer.parseInt(parts[0]);
                int z = Integer.parseInt(parts[2]);
                // The shift by 4 floors toward negative infinity: x=-1 gives chunk -1 and x=-17
                // gives chunk -2. A plain division by 16 would wrongly put -1 in chunk 0.
                if ((x >> 4) == chunkX && (z >> 4) == chunkZ && !liveKeys.contains(k)) {
                    drop.add(k);
                }
            } catch (NumberFormatException ignored) {}
        }
        if (!drop.isEmpty()) {
            // Removals are collected first and applied after the loop, because removing keys while
            // iterating keySet would fail. m_77762_ is called only if something was removed.
            drop.forEach(contents::remove);
            m_77762_();
        }
    }

    public Map<String, Long> allContents() {
        // Builds a new merged map on each call, so callers may change the result without affecting
        // the ledger.
        Map<String, Long> merged = new HashMap<>();
        for (Map<String, Long> box : contents.values()) {
            for (var e : box.entrySet()) merged.merge(e.getKey(), e.getValue(), Long::sum);
        }
        return merged;
    }

    public int containerCount() {
        return contents.size();
    }

    /**
     * Uses the same counting rules as CirculationScanner.addStack, so ledger totals and inventory
     * totals share the same ids, including per-owner coin ids.
     */
    private static void addStack(ItemStack stack, Map<String, Long> counts) {
        if (stack == null || stack.m_41619_()) return;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id != null) {
            if (stack.m_41720_() instanceof MintedCoinItem) {
                UUID owner = CoinWorth.ownerOf(stack);
                if (owner != null) {
                    counts.merge(CoinWorth.circulationId(owner),
                            (long) stack.m_41613_(), Long::sum);
                }
            } else {
                counts.merge(id.toString(), (long) stack.m_41613_(), Long::sum);
            }
        }
        for (ItemStack nested : NestedContainerReader.readNestedContents(stack)) {
            addStack(nested, counts);
        }
    }

    private static ContainerLedger load(CompoundTag tag) {
        ContainerLedger data = new ContainerLedger();
        ListTag list = tag.m_128437_("containers", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            String key = entry.m_128461_("Key");
            // Entries with an empty or missing Key are skipped.
            if (key.isEmpty()) continue;
            Map<String, Long> counts = new HashMap<>();
            CompoundTag stored = entry.m_128469_("Counts");
            // Each key of the Counts compound becomes an id with its stored long count. This is
            // the same layout m_7176_ writes.
            for (String item : stored.m_128431_()) counts.put(item, stored.m_128454_(item));
            data.contents.put(key, counts);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (var e : contents.entrySet()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("Key", e.getKey());
            CompoundTag stored = new CompoundTag();
            for (var c : e.getValue().entrySet()) stored.m_128356_(c.getKey(), c.getValue());
            entry.m_128365_("Counts", stored);
            list.add(entry);
        }
        tag.m_128365_("containers", list);
        return tag;
    }
}
