// Stand-in for Minecraft's KeyMapping: a key binding.
package net.minecraft.client;

public class KeyMapping {
    private final int key;

    public KeyMapping(int key) { this.key = key; }

    /** matches */
    public boolean m_90832_(int keyCode, int scanCode) { return keyCode == key; }
}
