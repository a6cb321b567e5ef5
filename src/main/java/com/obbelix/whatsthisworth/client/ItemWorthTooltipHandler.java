/*
 * Adds a gold worth line to item tooltips using values from the client cache, with enchantment and
 * forge quality bonuses applied as percentages of the base worth. Items with no cached worth get
 * no line.
 */
package com.obbelix.whatsthisworth.client;

import com.obbelix.whatsthisworth.economy.EnchantmentWorthCalculator;
import com.obbelix.whatsthisworth.economy.OvergearedQualityBonus;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Shows item worth values from the server-pushed {@link ClientItemValueCache}.
 */
@Mod.EventBusSubscriber(modid = "whatsthisworth", value = Dist.CLIENT)
public final class ItemWorthTooltipHandler {

    private ItemWorthTooltipHandler() {}

    @SubscribeEvent
    public static void onTooltip(ItemTooltipEvent event) {
        ItemStack stack = event.getItemStack();
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null) return;

        // Coin instances price their material basket; plain items price by id.
        Double baseWorth = ClientItemValueCache.unitWorth(stack);
        if (baseWorth == null) return;

        // Enchantments and forge quality scale the base worth by percentage bonuses.
        double enchantPercent = EnchantmentWorthCalculator.percentBonusFor(stack);
        double qualityPercent = OvergearedQualityBonus.percentBonusFor(stack);
        // The bonuses are added together, not multiplied: base 10 with enchant 0.25 and quality
        // -0.1 gives 10 × 1.15 = 11.5.
        double perUnit = baseWorth * (1.0 + enchantPercent + qualityPercent);
        int count = stack.m_41613_();

        String line = "Worth: " + signed(perUnit);
        // The breakdown only appears when a bonus is non-zero, for example "Worth: +11.5 (+10.0
        // base, +25% enchant, -10% forge)".
        if (enchantPercent != 0 || qualityPercent != 0) {
            line += " (" + signed(baseWorth) + " base";
            if (enchantPercent != 0) {
                line += ", +" + String.format(Locale.US, "%.0f", enchantPercent * 100) + "% enchant";
            }
            if (qualityPercent != 0) {
                // Quality can be negative, so its sign comes from the format, while the enchant
                // part has a literal plus.
                line += ", " + String.format(Locale.US, "%+.0f", qualityPercent * 100) + "% forge";
            }
            line += ")";
        }
        // Stacks also show the total, so a stack of 3 at 11.5 adds " each (+34.5 total)".
        if (count > 1) {
            line += " each (" + signed(perUnit * count) + " total)";
        }

        event.getToolTip().add(Component.m_237113_(line).m_130940_(ChatFormatting.GOLD));
    }

    /** Locale-stable formatting; positive values get a leading "+". */
    private static String signed(double value) {
        String formatted = String.format(Locale.US, "%.1f", value);
        // Zero gets no sign, and negatives keep the minus from formatting; a value like 0.04
        // prints as "+0.0".
        return (value > 0 ? "+" : "") + formatted;
    }
}
