// Stand-in for Minecraft's player Inventory: 36 main slots (0-8 hotbar), 4 armour, 1 offhand.
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /** items */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** armor */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** offhand */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    /** player */
    public final Player f_35978_;
    public int selected;
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);

    public Inventory(Player player) { this.f_35978_ = player; }

    public ItemStack getSelected() { return f_35974_.get(selected); }

    private NonNullList<ItemStack> listOf(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list;
            slot -= list.size();
        }
        return null;
    }

    private int indexIn(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return slot;
            slot -= list.size();
        }
        return -1;
    }

    /**
     * add: tops up stacks of the same item first, then fills empty main slots; the stack keeps what did not
     * fit. True when all of it went in.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        // Only the 36 main slots are searched, in order, unlike the game's add, which first tries
        // the selected hotbar slot and then the offhand for a stack to top up.
        for (ItemStack s : f_35974_) {
            if (!s.m_41619_() && ItemStack.m_150942_(s, stack) && s.m_41613_() < s.m_41741_()) {
                int n = Math.min(stack.m_41613_(), s.m_41741_() - s.m_41613_());
                s.m_41769_(n);
                stack.m_41774_(n);
                if (stack.m_41619_()) return true;
            }
        }
        for (int i = 0; i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                f_35974_.set(i, stack.split(Math.min(stack.m_41613_(), stack.m_41741_())));
                if (stack.m_41619_()) return true;
            }
        }
        return false;
    }

    @Override public int m_6643_() { return 41; }
    @Override public boolean m_7983_() { return compartments.stream().allMatch(l -> l.stream().allMatch(ItemStack::m_41619_)); }
    @Override public ItemStack m_8020_(int slot) {
        NonNullList<ItemStack> list = listOf(slot);
        return list == null ? ItemStack.f_41583_ : list.get(indexIn(slot));
    }
    @Override public ItemStack m_7407_(int slot, int amount) {
        NonNullList<ItemStack> list = listOf(slot);
        return list == null ? ItemStack.f_41583_ : ContainerHelper.m_18969_(list, indexIn(slot), amount);
    }
    @Override public ItemStack m_8016_(int slot) {
        NonNullList<ItemStack> list = listOf(slot);
        return list == null ? ItemStack.f_41583_ : ContainerHelper.m_18966_(list, indexIn(slot));
    }
    @Override public void m_6836_(int slot, ItemStack stack) {
        NonNullList<ItemStack> list = listOf(slot);
        if (list != null) list.set(indexIn(slot), stack);
    }
    /**
     * Does nothing here, unlike the game's setChanged, which counts the change.
     */
    @Override public void m_6596_() {}
    /**
     * Always true here, unlike the game, which refuses a removed player or one more than 8 blocks
     * away.
     */
    @Override public boolean m_6542_(Player player) { return true; }
    @Override public void m_6211_() { compartments.forEach(List::clear); }

    /** The game's playerdata form: Slot 0-35 main, 100-103 armour, -106 offhand. */
    public ListTag save(ListTag out) {
        int[] bases = {0, 100, -106};
        for (int c = 0; c < compartments.size(); c++) {
            NonNullList<ItemStack> list = compartments.get(c);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).m_41619_()) continue;
                CompoundTag entry = new CompoundTag();
                entry.putByte("Slot", (byte) (bases[c] + i));
                list.get(i).save(entry);
                out.add(entry);
            }
        }
        return out;
    }

    public void load(ListTag in) {
        m_6211_();
        for (int i = 0; i < in.size(); i++) {
            CompoundTag entry = in.m_128728_(i);
            int slot = entry.getByte("Slot") & 255;
            ItemStack stack = ItemStack.of(entry);
            if (slot < 36) f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, stack);
            else if (slot == 150) f_35976_.set(0, stack);
        }
    }
}
