package com.obbelix.whatsthisworth.client;

import com.obbelix.whatsthisworth.currency.CoinWorth;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * The fixed ARGB palette the coin pixel art indexes into.
 */
public final class CoinPalette {

    /** Index 0 is transparent; the rest are opaque colours. */
    public static final int[] ARGB = {
        0x00000000, 0xFFFFFFFF, 0xFFC6C5C6, 0xFF7F7F7F, 0xFF000000, 0xFF8B4513,
        0xFFFF0000, 0xFFFF7F00, 0xFFFFFF00, 0xFF00FF00, 0xFF00FFFF, 0xFF0000FF,
        0xFF7F00FF, 0xFFFF00FF, 0xFFFFD700, 0xFF00AA00
    };

    /** The coin's 16×16 palette indices, or null unless exactly 256 are stored. */
    public static byte[] pixelsOf(ItemStack stack) {
        CompoundTag tag = CoinWorth.coinTag(stack);
        if (tag == null) return null;
        byte[] px = tag.m_128463_("pixels");
        // Any other length, including a missing tag, gives null.
        return px.length == 256 ? px : null;
    }

    /** True when there are no pixels or every pixel is transparent. */
    public static boolean isBlank(byte[] pixels) {
        // A null pixel array counts as blank.
        if (pixels == null) return true;
        for (byte p : pixels) if (p != 0) return false;
        return true;
    }

    /** Out-of-range indices fall back to transparent. */
    public static int color(int index) {
        // The mask maps negative bytes to 128-255; those are past the palette and so become
        // transparent, e.g. byte -1 gives 255 and then index 0.
        int i = index & 0xFF;
        if (i >= ARGB.length) i = 0;
        return ARGB[i];
    }

    private CoinPalette() {}
}
