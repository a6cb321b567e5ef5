/*
 * Sends the requesting player a chat summary of their own wealth and rank and the ten
 * highest-valued items. send refreshes every player's wealth total, reads this player's total and
 * their place in the descending ranking, then asks topItems for the best items. topItems scores
 * each displayable item through CompressionRegistry, using current effective counts, the previous
 * snapshot and the typical count, and leaves out coins and configured exclusions. displayName and
 * signed format each item line.
 */
package com.obbelix.whatsthisworth.economy;

import com.obbelix.whatsthisworth.config.ExclusionList;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A quick in-game snapshot showing the player's own wealth and rank and the ten
 * most-valuable items on the market. Server-side only; sends chat lines directly
 * to the requesting player.
 *
 * The top-10 list is computed fresh from the current circulation counts.
 */
public final class MarketBulletin {

    public static void send(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        // With no server reachable from the player, nothing is sent, not even the header.
        if (server == null) return;
        ServerLevel overworld = server.m_129783_();

        // Make sure wealth totals are current before reading the ranking.
        WealthCalculator.runWealthUpdate(server);
        // The registry is fetched after the update, so both the total and the ranking below
        // reflect the fresh values.
        PlayerWealthRegistry wealthReg = PlayerWealthRegistry.get(overworld);

        Double mine = wealthReg.wealthOf(player.m_20148_());
        List<Map.Entry<UUID, Double>> ranked = wealthReg.rankedDescending();
        // The place is 1-based and stays 0 when the player is absent from the ranking; if the
        // player is the third entry (index 2), place becomes 3 and shows as "#3 of N".
        int place = 0;
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).getKey().equals(player.m_20148_())) { place = i + 1; break; }
        }

        player.m_213846_(Component.m_237113_("=== Market Checker ==="));
        if (mine == null) {
            player.m_213846_(Component.m_237113_("Your wealth: no scan yet."));
        } else if (place > 0) {
            // Locale.US keeps '.' as the decimal mark, so 1234.56 prints as "1234.6".
            player.m_213846_(Component.m_237113_(
                    String.format(Locale.US, "Your wealth: %.1f  (#%d of %d)", mine, place, ranked.size())));
        } else {
            player.m_213846_(Component.m_237113_(String.format(Locale.US, "Your wealth: %.1f", mine)));
        }

        player.m_213846_(Component.m_237113_("--- Top 10 items ---"));
        List<Map.Entry<String, Double>> top = topItems(overworld, 10);
        if (top.isEmpty()) {
            // Returning here skips the numbered list when no item has a worth yet.
            player.m_213846_(Component.m_237113_("No item values yet — wait for a scan."));
            return;
        }
        int n = 1;
        for (Map.Entry<String, Double> e : top) {
            player.m_213846_(Component.m_237113_(
                    String.format(Locale.US, "%d. %s — %s", n++, displayName(e.getKey()), signed(e.getValue()))));
        }
    }

    /** Top {@code limit} items by current whatsthisworth value, highest first. */
    private static List<Map.Entry<String, Double>> topItems(ServerLevel level, int limit) {
        ItemCirculationRegistry circ = ItemCirculationRegistry.get(level);
        // Raw circulation counts become effective counts first, and only ids drawn from those
        // effective counts are considered.
        Map<String, Long> effective = CompressionRegistry.toEffectiveCounts(circ.snapshot());
        Map<String, Long> prev = circ.previousEffectiveCountsSnapshot();
        double typical = circ.getTypicalCount();
        List<Map.Entry<String, Double>> scored = new ArrayList<>();
        for (String id : CompressionRegistry.allDisplayableItemIds(effective)) {
            // Coin ids and the minted coin never appear, and neither do ids on the configured
            // exclusion list.
            if (id.startsWith("whatsthisworth:coin/")
                    || id.equals("whatsthisworth:minted_coin")
                    || ExclusionList.isExcluded(id)) continue;
            Double w = CompressionRegistry.worthOf(id, effective, typical, prev);
            // Items whose worth comes back null are dropped rather than ranked.
            if (w != null) scored.add(Map.entry(id, w));
        }
        // The sort is stable, so equal worths keep the order in which the ids were listed.
        scored.sort(Comparator.<Map.Entry<String, Double>>comparingDouble(e -> e.getValue()).reversed());
        // A list of 3 entries with limit 10 is returned whole; a longer list is cut to its first
        // limit entries.
        if (scored.size() > limit) return scored.subList(0, limit);
        return scored;
    }

    private static String displayName(String itemId) {
        ResourceLocation loc = ResourceLocation.m_135820_(itemId);
        if (loc != null) {
            Item item = ForgeRegistries.ITEMS.getValue(loc);
            // The localized name is used only when the id parses, maps to a non-null item and is a
            // registered key; otherwise the raw id string is shown.
            if (item != null && ForgeRegistries.ITEMS.containsKey(loc)) return new ItemStack(item).m_41786_().getString();
        }
        return itemId;
    }

    private static String signed(double value) {
        // Only positive values gain a '+': 2.34 gives "+2.3", -1.0 gives "-1.0", and 0 gives
        // "0.0".
        return (value > 0 ? "+" : "") + String.format(Locale.US, "%.1f", value);
    }

    private MarketBulletin() {}
}
