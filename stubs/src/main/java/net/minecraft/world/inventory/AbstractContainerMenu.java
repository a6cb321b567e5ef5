// Stand-in for Minecraft's AbstractContainerMenu: slots, tracked data, the shift-click move and the
// server-to-client sync of slot contents and data values.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    private final List<ContainerData> data = new ArrayList<>();
    private final MenuType<?> menuType;
    public final int containerId;
    /** The stack the player holds on the cursor. */
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    /** checkContainerSize */
    protected static void m_38869_(Container container, int min) {
        if (container.m_6643_() < min) throw new IllegalArgumentException("container has " + container.m_6643_() + " slots, needs " + min);
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** addDataSlots */
    protected void m_38884_(ContainerData values) { data.add(values); }

    /** quickMoveStack: the shift-click move of one slot. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** Closing: a stack left on the cursor goes back to the inventory, or falls at the player's feet. */
    public void removed(Player player) {
        if (!carried.m_41619_() && !player.m_150109_().m_36054_(carried)) player.m_36176_(carried, false);
        carried = ItemStack.f_41583_;
    }

    /** A shift-click on a slot, as the game runs it: quickMoveStack until it moves nothing more. */
    public void quickMoveFromClick(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_8010_(player)) return;
        ItemStack moved = m_7648_(player, index);
        while (!moved.m_41619_() && slot.m_7993_().m_41720_() == moved.m_41720_()) moved = m_7648_(player, index);
    }

    public ItemStack getCarried() { return carried; }

    /** A plain left click on a slot: picks up, puts down, tops up or swaps the carried stack, as the slot allows. */
    public void clickSlot(Player player, int index) {
        Slot slot = f_38839_.get(index);
        ItemStack in = slot.m_7993_();
        if (carried.m_41619_()) {
            if (!in.m_41619_() && slot.m_8010_(player)) { carried = in; slot.set(ItemStack.f_41583_); }
        } else if (slot.m_5857_(carried)) {
            if (in.m_41619_()) { slot.set(carried); carried = ItemStack.f_41583_; }
            else if (ItemStack.m_150942_(in, carried)) {
                int n = Math.min(carried.m_41613_(), Math.min(slot.getMaxStackSize(), in.m_41741_()) - in.m_41613_());
                in.m_41769_(n);
                carried.m_41774_(n);
                slot.m_6654_();
            } else if (slot.m_8010_(player)) { slot.set(carried); carried = in; }
        }
    }

    /**
     * moveItemStackTo: moves the stack into the slots start..end-1 (from the end if reverse) that accept
     * it, topping up stacks of the same item before filling empty slots; true if any of it moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        int before = stack.m_41613_();
        for (boolean intoEmpty : new boolean[]{false, true}) {
            for (int n = start; n < end && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? start + end - 1 - n : n);
                ItemStack in = slot.m_7993_();
                if (in.m_41619_() != intoEmpty || !slot.m_5857_(stack) || !intoEmpty && !ItemStack.m_150942_(in, stack)) continue;
                int room = Math.min(slot.getMaxStackSize(), stack.m_41741_()) - in.m_41613_();
                if (room <= 0) continue;
                if (intoEmpty) {
                    slot.set(stack.split(room));
                } else {
                    in.m_41769_(stack.split(room).m_41613_());
                    slot.m_6654_();
                }
            }
        }
        return stack.m_41613_() < before;
    }

    /** Sends slot contents and data values to the client's copy of this menu. */
    public void broadcastChanges(AbstractContainerMenu client) {
        for (int i = 0; i < f_38839_.size() && i < client.f_38839_.size(); i++) {
            ItemStack server = f_38839_.get(i).m_7993_();
            ItemStack mirror = client.f_38839_.get(i).m_7993_();
            if (server.m_41613_() != mirror.m_41613_() || !ItemStack.m_150942_(server, mirror)) {
                client.f_38839_.get(i).set(server.m_41777_());
            }
        }
        int index = 0;
        for (ContainerData values : data) {
            for (int i = 0; i < values.m_6499_(); i++, index++) client.setData(index, values.m_6413_(i));
        }
    }

    /** setData: a synced data value arriving on the client. */
    public void setData(int index, int value) {
        for (ContainerData values : data) {
            if (index < values.m_6499_()) { values.m_8050_(index, value); return; }
            index -= values.m_6499_();
        }
    }
}
