// Stand-in for Minecraft's Slot: one container slot placed in a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    /** container */
    public final Container f_40218_;
    private final int slot;
    /** x */
    public final int f_40220_;
    /** y */
    public final int f_40221_;
    /** The slot's index in its menu. */
    public int index;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** getItem */
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }
    /** hasItem */
    public boolean m_6657_() { return !m_7993_().m_41619_(); }
    /** mayPlace */
    public boolean m_5857_(ItemStack stack) { return true; }
    /** mayPickup */
    public boolean m_8010_(Player player) { return true; }
    /** isActive */
    public boolean m_6659_() { return true; }

    /** setByPlayer */
    public void m_269060_(ItemStack stack) { set(stack); }

    public void set(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() { f_40218_.m_6596_(); }

    public int getMaxStackSize() { return f_40218_.getMaxStackSize(); }
}
