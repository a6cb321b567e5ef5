// Stand-in for Minecraft's AbstractContainerScreen: a screen over a client menu; a shift-click on a slot
// asks the server to quick-move it, a plain click to pick up or put down, as the game's click packet does.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** imageWidth */
    protected int f_97726_ = 176;
    /** imageHeight */
    protected int f_97727_ = 166;
    /** titleLabelX */
    protected int f_97728_ = 8;
    /** titleLabelY */
    protected int f_97729_ = 6;
    /** inventoryLabelX */
    protected int f_97730_ = 8;
    /** inventoryLabelY */
    protected int f_97731_ = 72;
    /** menu */
    protected final T f_97732_;
    /** leftPos */
    protected int f_97735_;
    /** topPos */
    protected int f_97736_;
    /** playerInventoryTitle */
    protected final Component f_169604_;

    protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        // A literal here; Minecraft takes the inventory's display name, a translatable component.
        this.f_169604_ = Component.m_237113_("Inventory");
    }

    public T getMenu() { return f_97732_; }
    public int getGuiLeft() { return f_97735_; }
    public int getGuiTop() { return f_97736_; }

    @Override protected void m_7856_() {
        f_97735_ = (f_96543_ - f_97726_) / 2;
        f_97736_ = (f_96544_ - f_97727_) / 2;
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics g, float partialTick, int mx, int my);

    /** renderLabels */
    protected void m_280003_(GuiGraphics g, int mx, int my) {
        g.m_280614_(f_96547_, f_96539_, f_97728_, f_97729_, 0x404040, false);
        g.m_280614_(f_96547_, f_169604_, f_97730_, f_97731_, 0x404040, false);
    }

    @Override public void m_88315_(GuiGraphics g, int mx, int my, float partialTick) {
        m_7286_(g, partialTick, mx, my);
        super.m_88315_(g, mx, my, partialTick);
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6659_()) g.m_280480_(slot.m_7993_(), f_97735_ + slot.f_40220_, f_97736_ + slot.f_40221_);
        }
        m_280003_(g, mx, my);
    }

    private Slot slotAt(double mx, double my) {
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6659_() && m_6774_(slot.f_40220_, slot.f_40221_, 16, 16, mx, my)) return slot;
        }
        return null;
    }

    /** renderTooltip: the tooltip of the stack under the mouse. */
    protected void m_280072_(GuiGraphics g, int mx, int my) {
        Slot slot = slotAt(mx, my);
        if (slot != null && slot.m_6657_()) g.renderTooltip(f_96547_, slot.m_7993_(), mx, my);
    }

    /** isHovering */
    protected boolean m_6774_(int x, int y, int width, int height, double mx, double my) {
        mx -= f_97735_;
        my -= f_97736_;
        return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
    }

    @Override public boolean m_6375_(double mx, double my, int button) {
        if (super.m_6375_(mx, my, button)) return true;
        Slot slot = slotAt(mx, my);
        if (slot != null) {
            // Every mouse button sends the same click; Minecraft tells them apart, so a right
            // click there picks up half a stack.
            f_96541_.clickSlot(f_97732_.containerId, slot.index, m_96638_());
            return true;
        }
        return false;
    }

    /** keyPressed: the inventory key closes the screen too. */
    @Override public boolean m_7933_(int key, int scan, int modifiers) {
        if (super.m_7933_(key, scan, modifiers)) return true;
        // Number keys and the drop key do nothing here; Minecraft's container screen uses them to
        // swap with the hotbar and drop the hovered stack.
        if (f_96541_.f_91066_.f_92092_.m_90832_(key, scan)) {
            m_7379_();
            return true;
        }
        return false;
    }

    /** containerTick */
    protected void m_181908_() {
    }

    @Override public void tick() { m_181908_(); }

    @Override public void m_7379_() {
        f_96541_.f_91074_.closeContainer();
        super.m_7379_();
    }
}
