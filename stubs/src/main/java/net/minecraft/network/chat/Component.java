// Stand-in for Minecraft's chat Component: a text line (literal text here).
package net.minecraft.network.chat;

public interface Component {
    String getString();

    /** literal */
    static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
}
