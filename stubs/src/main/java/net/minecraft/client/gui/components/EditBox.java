// Stand-in for Minecraft's EditBox: a one-line text field that takes typed characters when focused.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) { super(x, y, width, height, message); }

    /** setMaxLength */
    public void m_94199_(int max) {
        this.maxLength = max;
        if (value.length() > max) value = value.substring(0, max);
    }

    /** setValue */
    public void m_94144_(String text) { this.value = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    /** getValue */
    public String m_94155_() { return value; }

    /** setEditable */
    public void m_94186_(boolean editable) { this.editable = editable; }

    private boolean canConsumeInput() { return visible && m_93696_() && editable; }

    @Override public boolean mouseClicked(double mx, double my, int button) {
        m_93692_(isMouseOver(mx, my));
        return m_93696_();
    }

    /** keyPressed: backspace deletes the last character. */
    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        if (!canConsumeInput()) return false;
        // Only backspace is handled, and only at the end of the text; Minecraft's EditBox deletes
        // at the cursor and also handles arrows, Delete, Home, End, copy and paste.
        if (key == 259) {
            if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
            return true;
        }
        return false;
    }

    @Override public boolean charTyped(char c, int modifiers) {
        if (!canConsumeInput() || c < ' ' || c == 127) return false;
        if (value.length() < maxLength) value += c;
        return true;
    }

    @Override public void render(GuiGraphics g, int mx, int my, float partialTick) {
        if (visible) g.m_280056_(net.minecraft.client.Minecraft.m_91087_().f_91062_, value, x, y, 0xE0E0E0, false);
    }
}
