/*
 * Checks the client's "Worth:" tooltip line after a scan for a plain iron stack, an enchanted and
 * forge-graded diamond sword, and a minted coin whose tag lists a two-item basket. Expected
 * strings are built from the client value cache, so the test pins how the tooltip combines cached
 * worths rather than the worths themselves; after logout no line may start with "Worth:".
 */
package com.obbelix.whatsthisworth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.List;
import java.util.Locale;

import com.obbelix.whatsthisworth.client.ClientItemValueCache;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.Test;

/** Job 3: the "Worth:" tooltip line on the client, fed by the scan's broadcast. */
class TooltipTest extends StandInTest {

    private List<String> tooltip(ItemStack stack) {
        return lines(stack.getTooltipLines(mc.f_91074_, TooltipFlag.NORMAL));
    }

    /**
     * Signed, one decimal, in the US locale so the separator is a dot on any machine; 12.34
     * becomes "+12.3".
     */
    private static String f(double v) { return String.format(Locale.US, "+%.1f", v); }

    private static double cached(String id) { return ClientItemValueCache.get(id); }

    @Test
    void tooltipShowsWorthWithEnchantForgeAndCoinPartsUntilLogout() {
        ItemStack coin = new ItemStack(ModRegistry.MINTED_COIN.get(), 4);
        CompoundTag coinTag = coin.m_41784_().m_128469_("WWCoin");
        // Putting the fetched compound back under "WWCoin" makes sure the tag filled below is the
        // one attached to the coin.
        coin.m_41784_().m_128365_("WWCoin", coinTag);
        coinTag.m_128362_("owner", op.m_20148_());
        ListTag basket = new ListTag();
        basket.add(StringTag.m_129297_("minecraft:gold_ingot"));
        basket.add(StringTag.m_129297_("minecraft:diamond"));
        coinTag.m_128365_("basket", basket);
        // A copy goes into the inventory so the scan counts a coin; the local stack stays for the
        // tooltip check.
        op.m_150109_().m_36054_(coin.m_41777_());
        console("ww admin scan");

        double iron = cached("minecraft:iron_ingot");
        assertEquals("Worth: " + f(iron) + " each (" + f(iron * 3) + " total)", tooltip(stack("minecraft:iron_ingot", 3)).get(1));

        ItemStack sword = stack("minecraft:diamond_sword", 1);
        ListTag enchantments = new ListTag();
        CompoundTag sharpness = new CompoundTag();
        sharpness.m_128359_("id", "minecraft:sharpness");
        sharpness.m_128405_("lvl", 5);
        enchantments.add(sharpness);
        sword.m_41784_().m_128365_("Enchantments", enchantments);
        sword.m_41784_().m_128359_("ForgingQuality", "master");
        // Both bonuses are added to the base, 10% + 15%, giving the factor 1.25 rather than
        // multiplying 1.10 × 1.15.
        double base = cached("minecraft:diamond_sword");
        // Sharpness is common (weight 1): 5 levels x 0.02 = +10%; master forging is +15%.
        assertEquals("Worth: " + f(base * 1.25) + " (" + f(base) + " base, +10% enchant, +15% forge)", tooltip(sword).get(1));

        // A coin is worth its basket items plus its own entry, keyed "whatsthisworth:coin/"
        // followed by the owner's UUID.
        double coinWorth = cached("minecraft:gold_ingot") + cached("minecraft:diamond")
                + cached("whatsthisworth:coin/" + op.m_20148_());
        List<String> coinLines = tooltip(coin);
        // The coin shows other lines before its worth, so the worth line is taken as the last one;
        // the total is for the stack of 4.
        assertEquals("Worth: " + f(coinWorth) + " each (" + f(coinWorth * 4) + " total)", coinLines.get(coinLines.size() - 1));

        mc.logout();
        assertFalse(tooltip(stack("minecraft:iron_ingot", 3)).stream().anyMatch(l -> l.startsWith("Worth:")));
    }
}
