package com.obbelix.whatsthisworth.currency;

import com.obbelix.whatsthisworth.economy.CompressionRegistry;
import com.obbelix.whatsthisworth.economy.ItemCirculationRegistry;
import com.obbelix.whatsthisworth.economy.ItemValueCalculator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/**
 * Currency portfolio math. A coin stack carries its owner UUID and basket of
 * ItemIds inside the "WWCoin" NBT compound on the ItemStack itself.
 *
 * The coin is a portfolio, not a fungible block of value: its dollar worth
 * is the sum of its basket items' own dynamically-computed values, plus the
 * coin's own worth driven by its owner's circulation count.
 */
public final class CoinWorth {
    /**
     * Renaming this key makes existing coin stacks read as having no owner and an empty basket, so
     * worth() returns null for them.
     */
    public static final String TAG = "WWCoin";

    /** The WWCoin sub-compound of an ItemStack, or null if absent. */
    public static CompoundTag coinTag(ItemStack stack) {
        return stack.m_41737_(TAG);
    }

    /** Owner UUID from a stack's WWCoin tag, or null if absent. */
    public static UUID ownerOf(ItemStack stack) {
        CompoundTag tag = coinTag(stack);
        // A tag without an owner entry gives null rather than a default UUID, and worth() then
        // treats the stack as unvaluable.
        return tag != null && tag.m_128403_("owner") ? tag.m_128342_("owner") : null;
    }

    /** Basket ItemIds from a stack's WWCoin tag (empty if absent). */
    public static List<String> basketOf(ItemStack stack) {
        List<String> out = new ArrayList<>();
        CompoundTag tag = coinTag(stack);
        if (tag == null) return out;
        // A missing basket key reads as an empty list, so the result is empty, never null.
        ListTag list = tag.m_128437_("basket", 8);
        for (int i = 0; i < list.size(); i++) out.add(list.m_128778_(i));
        return out;
    }

    /**
     * The circulation registry ItemId counting every coin an issuer has minted
     * ({@code whatsthisworth:coin/<owner-uuid>}).
     */
    public static String circulationId(UUID owner) {
        // Must build the same string as CurrencyDesign.circulationId(). The scanner counts coins
        // under this id, and worth() looks them up by it.
        return "whatsthisworth:coin/" + owner;
    }

    /**
     * Dollar worth of one specific coin stack: the sum of every basket item's
     * own current value, plus the coin's own value computed from its owner's
     * circulation count. Returns null if the stack has no owner or basket, or
     * if no basket item is valued.
     */
    public static Double worth(ItemStack stack, ServerLevel level) {
        UUID owner = ownerOf(stack);
        List<String> basket = basketOf(stack);
        // Both an owner and a non-empty basket are required. The coin's own part is never valued
        // alone.
        if (owner == null || basket.isEmpty()) return null;

        ItemCirculationRegistry circ = ItemCirculationRegistry.get(level);
        Map<String, Long> effective = CompressionRegistry.toEffectiveCounts(circ.snapshot());
        Map<String, Long> prev = circ.previousEffectiveCountsSnapshot();
        double typical = circ.getTypicalCount();

        double sum = 0.0;
        boolean any = false;
        for (String id : basket) {
            // Unvalued basket ids are skipped, not counted as zero. For example, parts 2.0 and 3.5
            // plus a coin part of 1.0 give 6.5.
            Double part = CompressionRegistry.worthOf(id, effective, typical, prev);
            if (part != null) {
                sum += part;
                any = true;
            }
        }
        if (!any) return null; // nothing in the basket is recognized/valued

        // The coin's own worth, separate from its basket contents.
        long coinCount = circ.getCount(circulationId(owner));
        // The coin part is added only after the basket produced a value.
        if (ItemValueCalculator.hasValue(coinCount)) {
            sum += ItemValueCalculator.computeValue(coinCount, typical);
        }
        return sum;
    }

    /**
     * Same math, but taking pre-computed snapshots. Use when valuing many
     * stacks in one pass to avoid re-deriving snapshots per stack.
     */
    public static Double worthFromMaps(ItemStack stack,
                                       Map<String, Long> effective,
                                       double typical,
                                       Map<String, Long> previous) {
        UUID owner = ownerOf(stack);
        List<String> basket = basketOf(stack);
        if (owner == null || basket.isEmpty()) return null;

        double sum = 0.0;
        boolean any = false;
        for (String id : basket) {
            Double part = CompressionRegistry.worthOf(id, effective, typical, previous);
            if (part != null) {
                sum += part;
                any = true;
            }
        }
        if (!any) return null;

        // A missing id means no coins of this owner were counted, so the coin part is skipped.
        Long coinCount = effective.get(circulationId(owner));
        if (coinCount != null && ItemValueCalculator.hasValue(coinCount)) {
            sum += ItemValueCalculator.computeValue(coinCount, typical);
        }
        return sum;
    }

    private CoinWorth() {}
}
