package com.obbelix.whatsthisworth.economy;

import com.obbelix.whatsthisworth.config.WWConfig;

import java.util.Map;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * Computes a percent bonus for an ItemStack based on its enchantments. Rarity weights,
 * scale and cap are configurable in {@link WWConfig}.
 */
public final class EnchantmentWorthCalculator {

    private EnchantmentWorthCalculator() {}

    /**
     * Returns a percent bonus: the sum of rarity weight × level over all enchantments,
     * multiplied by the configured scale and capped at the configured maximum.
     *
     * <p>Returns 0 when {@code advancedMode} is off.
     */
    public static double percentBonusFor(ItemStack stack) {
        // With advanced mode off the bonus is always 0, whatever the stack carries.
        if (!WWConfig.advancedMode.get()) return 0;
        if (stack.m_41619_()) return 0;
        Map<Enchantment, Integer> enchantments = EnchantmentHelper.m_44831_(stack);
        // Empty stacks and stacks without enchantments both give 0.
        if (enchantments.isEmpty()) return 0;

        double total = 0;
        for (Map.Entry<Enchantment, Integer> entry : enchantments.entrySet()) {
            Enchantment enchant = entry.getKey();
            int level = entry.getValue();
            // For example, a weight of 2 at level 3 adds 6.
            total += rarityWeight(enchant.m_44699_()) * level;
        }

        // For example, total 10 × scale 1.5 = 15, and a cap of 12 returns 12.
        double percent = total * WWConfig.enchantmentBonusScale.get();
        double cap = WWConfig.enchantmentBonusMaxPercent.get();
        return Math.min(percent, cap);
    }

    private static double rarityWeight(Enchantment.Rarity rarity) {
        // The switch covers all four rarities with no default, so a new rarity constant stops this
        // from compiling.
        return switch (rarity) {
            case COMMON -> WWConfig.enchantRarityWeightCommon.get();
            case UNCOMMON -> WWConfig.enchantRarityWeightUncommon.get();
            case RARE -> WWConfig.enchantRarityWeightRare.get();
            case VERY_RARE -> WWConfig.enchantRarityWeightVeryRare.get();
        };
    }
}
