// Stand-in for Minecraft's AbstractWidget: a rectangle on a screen with a label and focus.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected int x, y, width, height;
    private Component message;
    private boolean focused;
    public boolean active = true;
    public boolean visible = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public Component getMessage() { return message; }

    /** setMessage */
    public void m_93666_(Component message) { this.message = message; }

    /** isFocused */
    public boolean m_93696_() { return focused; }
    /** setFocused */
    public void m_93692_(boolean focused) { this.focused = focused; }

    /**
     * Ignores active, unlike Minecraft, where an inactive widget is never under the mouse.
     */
    public boolean isMouseOver(double mx, double my) { return visible && mx >= x && my >= y && mx < x + width && my < y + height; }

    /**
     * Always false in this stub; Minecraft's returns true for an in-bounds left click on an
     * active, visible widget.
     */
    public boolean mouseClicked(double mx, double my, int button) { return false; }

    /** keyPressed */
    public boolean m_7933_(int key, int scan, int modifiers) { return false; }

    public boolean charTyped(char c, int modifiers) { return false; }

    public void render(GuiGraphics g, int mx, int my, float partialTick) {
        if (visible) g.m_280614_(Minecraft.m_91087_().f_91062_, message, x, y, 0xFFFFFF, false);
    }
}
