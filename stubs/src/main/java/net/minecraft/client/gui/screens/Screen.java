// Stand-in for Minecraft's Screen: its widgets, with clicks, drags, keys and typed characters passed
// to them as the game does.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** Whether a shift key is held. */
    public static boolean shiftDown;

    /** title */
    protected final Component f_96539_;
    /** minecraft */
    protected Minecraft f_96541_;
    /** width */
    public int f_96543_;
    /** height */
    public int f_96544_;
    /** font */
    protected Font f_96547_;
    private final List<AbstractWidget> children = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) { this.f_96539_ = title; }

    public List<AbstractWidget> children() { return children; }

    /** Sets the screen up for the window, as the game does when it is shown. */
    public void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        children.clear();
        focused = null;
        m_7856_();
    }

    /** init */
    protected void m_7856_() {
    }

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        children.add(widget);
        return widget;
    }

    /** render */
    public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        for (AbstractWidget w : children) w.render(g, mx, my, partialTick);
    }

    /** renderBackground */
    public void m_280273_(GuiGraphics g) { g.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010); }

    /** mouseClicked: the first widget that takes the click gets the focus. */
    public boolean m_6375_(double mx, double my, int button) {
        for (AbstractWidget w : children) {
            if (w.mouseClicked(mx, my, button)) {
                setFocused(w);
                return true;
            }
        }
        return false;
    }

    private void setFocused(AbstractWidget widget) {
        if (focused != null && focused != widget) focused.m_93692_(false);
        focused = widget;
        if (widget != null) widget.m_93692_(true);
    }

    /** mouseDragged */
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) { return false; }

    /** keyPressed: escape closes the screen; other keys go to the focused widget. */
    public boolean m_7933_(int key, int scan, int modifiers) {
        if (key == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(key, scan, modifiers);
    }

    public boolean charTyped(char c, int modifiers) { return focused != null && focused.charTyped(c, modifiers); }

    /** onClose */
    public void m_7379_() { f_96541_.m_91152_(null); }

    /** isPauseScreen */
    public boolean m_7043_() { return true; }

    /** hasShiftDown */
    public static boolean m_96638_() { return shiftDown; }

    public void tick() {
    }

    public void removed() {
    }
}
