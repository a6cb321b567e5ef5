// Stand-in for Mojang's NativeImage: an image whose pixels (ABGR ints) are kept in memory.
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.pixels = new int[width * height];
    }

    /** setPixelRGBA: the value is ABGR, as the game stores it. */
    public void m_84988_(int x, int y, int abgr) { pixels[y * width + x] = abgr; }

    public int getPixelRGBA(int x, int y) { return pixels[y * width + x]; }

    @Override public void close() {}
}
