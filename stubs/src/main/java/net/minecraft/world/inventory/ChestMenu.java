// Stand-in for Minecraft's ChestMenu: a 27-slot container above the player's inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ChestMenu extends AbstractContainerMenu {
    /** GENERIC_9x3; the client copy gets an empty container that the sync fills. */
    public static final MenuType<ChestMenu> TYPE = new MenuType<>((id, inv, buf) -> new ChestMenu(id, inv, new SimpleContainer(27)));
    private final Container container;

    /**
     * Unlike the game's ChestMenu, this constructor makes no size check on the container and does
     * not call startOpen on it.
     */
    public ChestMenu(int id, Inventory inventory, Container container) {
        super(TYPE, id);
        this.container = container;
        for (int i = 0; i < 27; i++) m_38897_(new Slot(container, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        for (int i = 0; i < 27; i++) m_38897_(new Slot(inventory, 9 + i, 8 + i % 9 * 18, 84 + i / 9 * 18));
        for (int i = 0; i < 9; i++) m_38897_(new Slot(inventory, i, 8 + i * 18, 142));
    }

    @Override public ItemStack m_7648_(Player player, int index) {
        Slot slot = f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        ItemStack copy = stack.m_41777_();
        boolean moved = index < 27 ? m_38903_(stack, 27, f_38839_.size(), true) : m_38903_(stack, 0, 27, false);
        if (!moved) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.set(ItemStack.f_41583_); else slot.m_6654_();
        return copy;
    }

    @Override public boolean m_6875_(Player player) { return container.m_6542_(player); }
}
