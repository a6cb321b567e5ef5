// Stand-in for Minecraft's PlayerEnderChestContainer: a player's 27 ender chest slots.
package net.minecraft.world.inventory;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;

public class PlayerEnderChestContainer extends SimpleContainer {
    public PlayerEnderChestContainer() { super(27); }

    public ListTag createTag() {
        ListTag list = new ListTag();
        for (int i = 0; i < m_6643_(); i++) {
            if (m_8020_(i).m_41619_()) continue;
            CompoundTag entry = new CompoundTag();
            entry.putByte("Slot", (byte) i);
            m_8020_(i).save(entry);
            list.add(entry);
        }
        return list;
    }

    public void fromTag(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            int slot = entry.getByte("Slot") & 255;
            if (slot < m_6643_()) m_6836_(slot, ItemStack.of(entry));
        }
    }
}
