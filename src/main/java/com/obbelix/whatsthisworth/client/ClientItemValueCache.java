package com.obbelix.whatsthisworth.client;

import com.obbelix.whatsthisworth.currency.CoinWorth;
import com.obbelix.whatsthisworth.item.MintedCoinItem;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Client-side cache of per-item worth values, replaced wholesale with the values
 * the server sends. The tooltip handler does one map lookup per item.
 */
@Mod.EventBusSubscriber(modid = "whatsthisworth", value = Dist.CLIENT)
public final class ClientItemValueCache {

    /**
     * ConcurrentHashMap rejects null keys and values, so replaceAll throws on a null value and get
     * throws on a null id.
     */
    private static final Map<String, Double> VALUES = new ConcurrentHashMap<>();

    private ClientItemValueCache() {}

    public static void replaceAll(Map<String, Double> newValues) {
        // Clearing first drops ids that the new server map no longer contains.
        VALUES.clear();
        VALUES.putAll(newValues);
    }

    /** Unit value for a registry id, or null if none is cached. */
    public static Double get(String itemId) {
        return VALUES.get(itemId);
    }

    /**
     * Unit value for any stack. Coins sum the values of their material basket
     * plus their issuer's circulation component; plain items price by registry id.
     * Returns null if nothing of the stack has a cached value.
     */
    public static Double unitWorth(ItemStack stack) {
        if (stack == null || stack.m_41619_()) return null;
        if (stack.m_41720_() instanceof MintedCoinItem) {
            double sum = 0;
            int priced = 0;
            for (String id : CoinWorth.basketOf(stack)) {
                Double v = get(id);
                if (v != null) { sum += v; priced++; }
            }
            // Circulation component of the coin's issuer, if cached.
            UUID issuer = CoinWorth.ownerOf(stack);
            if (issuer != null) {
                Double circ = get(CoinWorth.circulationId(issuer));
                if (circ != null) { sum += circ; priced++; }
            }
            // Null only when no part is priced; a partly priced coin returns the sum of the parts
            // that are known.
            return priced > 0 ? sum : null;
        }
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        return id == null ? null : get(id.toString());
    }

    /** A stale cache must never leak into the next session. */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        // Cleared on both logout and login, so nothing from a previous server survives into the
        // next session.
        VALUES.clear();
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        VALUES.clear();
    }
}
