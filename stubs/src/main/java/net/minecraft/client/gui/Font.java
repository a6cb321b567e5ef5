// Stand-in for Minecraft's Font: every glyph 6 pixels wide (the default advance); text drawn into the
// world is kept, not shown.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;

import net.minecraft.client.renderer.MultiBufferSource;

public class Font {
    public final int lineHeight = 9;
    private final List<String> drawnInWorld = new ArrayList<>();

    public enum DisplayMode { NORMAL, SEE_THROUGH, POLYGON_OFFSET }

    /** width */
    public int m_92895_(String text) { return text.length() * 6; }

    /** plainSubstrByWidth: the longest start of the text that fits. */
    public String m_92834_(String text, int maxWidth) { return text.substring(0, Math.min(text.length(), Math.max(0, maxWidth / 6))); }

    /** drawInBatch */
    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f matrix,
                         MultiBufferSource buffers, DisplayMode mode, int background, int light) {
        drawnInWorld.add(text);
        return (int) x + m_92895_(text);
    }

    public List<String> getDrawnInWorld() { return drawnInWorld; }
}
