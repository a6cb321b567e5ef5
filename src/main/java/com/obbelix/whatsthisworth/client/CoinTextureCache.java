package com.obbelix.whatsthisworth.client;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Resolves a coin's pixels[] to a dynamic GPU texture — deduped by content hash,
 * so identical designs share one texture. Missing or wrongly sized pixels
 * resolve to the flat coin texture.
 */
public final class CoinTextureCache {

    private static final Map<Integer, ResourceLocation> CACHE = new HashMap<>();
    private static final ResourceLocation FLAT = new ResourceLocation("whatsthisworth",
            "textures/item/minted_coin.png");

    public static ResourceLocation of(byte[] pixels) {
        // The flat texture is never stored in CACHE.
        if (pixels == null || pixels.length != 256) return FLAT;
        // Identical designs give the same hash and so reuse one registered texture.
        int hash = Arrays.hashCode(pixels);
        ResourceLocation existing = CACHE.get(hash);
        if (existing != null) return existing;

        // The image is zero-filled, so a skipped pixel stays transparent.
        NativeImage image = new NativeImage(16, 16, true);
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                int argb = CoinPalette.color(pixels[y * 16 + x] & 0xFF);
                int a = (argb >>> 24) & 0xFF;
                int r = (argb >>> 16) & 0xFF;
                int g = (argb >>> 8) & 0xFF;
                int b = argb & 0xFF;
                // NativeImage pixels are stored as ABGR
                if (a == 0) image.m_84988_(x, y, 0);
                else image.m_84988_(x, y, (a << 24) | (b << 16) | (g << 8) | r);
            }
        }
        DynamicTexture tex = new DynamicTexture(image);
        ResourceLocation loc = new ResourceLocation("whatsthisworth",
                "coin_dyn/" + Integer.toUnsignedString(hash, 16));
        Minecraft.m_91087_().m_91097_().m_118495_(loc, tex);
        CACHE.put(hash, loc);
        return loc;
    }

    private CoinTextureCache() {}
}
