package com.obbelix.whatsthisworth.economy;

import com.obbelix.whatsthisworth.config.WWConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;

/**
 * Bonus for items forged by the Overgeared mod, based on the quality tier
 * stored in the item's NBT tag.
 *
 * <p>Quality is read from a custom string tag:
 * {@code "ForgingQuality": "master"|"perfect"|"expert"|"well"|"poor"|"none"}.
 * We read this tag directly (no hard dependency on Overgeared's classes) and
 * apply the configured bonus % from {@link WWConfig} based on the tier.
 *
 * <p>Only active when advanced mode is on and {@code overgearedQualityBonus}
 * is enabled. Returns 0 when the item has no quality tag.
 */
public final class OvergearedQualityBonus {

    private static final String NBT_KEY = "ForgingQuality";
    /**
     * Cached after the first call; null means it has not been checked yet.
     */
    private static Boolean present = null;

    public static boolean overgearedLoaded() {
        if (present == null) present = ModList.get().isLoaded("overgeared");
        return present;
    }

    /**
     * Returns the % bonus for this item based on its Overgeared forging quality
     * tier, or 0 if the item has no quality tag or the feature is off.
     */
    public static double percentBonusFor(ItemStack stack) {
        // Both config switches must be on; otherwise every item gets 0.
        if (!WWConfig.advancedMode.get() || !WWConfig.overgearedQualityBonus.get()) return 0.0;
        if (stack == null || stack.m_41619_()) return 0.0;
        CompoundTag tag = stack.m_41783_();
        if (tag == null || !tag.m_128441_(NBT_KEY)) return 0.0;
        String quality = tag.m_128461_(NBT_KEY);
        // "none" in any letter case means no bonus.
        if (quality == null || quality.isEmpty() || quality.equalsIgnoreCase("none")) return 0.0;
        // Matching ignores case, so "Master" and "MASTER" both select the master setting. An
        // unknown tier gives 0.
        return switch (quality.toLowerCase()) {
            case "master"  -> WWConfig.overgearedQualityMaster.get();
            case "perfect" -> WWConfig.overgearedQualityPerfect.get();
            case "expert"  -> WWConfig.overgearedQualityExpert.get();
            case "well"    -> WWConfig.overgearedQualityWell.get();
            case "poor"    -> WWConfig.overgearedQualityPoor.get();
            default        -> 0.0;
        };
    }

    private OvergearedQualityBonus() {}
}
