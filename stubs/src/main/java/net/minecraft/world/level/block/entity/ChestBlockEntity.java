// Stand-in for Minecraft's ChestBlockEntity: 27 slots saved as the game's Items list.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ChestBlockEntity extends BaseContainerBlockEntity {
    /** Set by the launcher when it registers the chest's block entity type. */
    public static BlockEntityType<ChestBlockEntity> TYPE;
    private NonNullList<ItemStack> items = NonNullList.m_122780_(27, ItemStack.f_41583_);

    public ChestBlockEntity(BlockPos pos, BlockState state) { super(TYPE, pos, state); }

    /**
     * Minecraft uses the translatable key container.chest, not a fixed English literal.
     */
    @Override protected Component m_6820_() { return Component.m_237113_("Chest"); }
    @Override protected AbstractContainerMenu m_6555_(int id, Inventory inventory) { return new ChestMenu(id, inventory, this); }

    @Override public int m_6643_() { return items.size(); }
    @Override public boolean m_7983_() { return items.stream().allMatch(ItemStack::m_41619_); }
    @Override public ItemStack m_8020_(int slot) { return items.get(slot); }
    @Override public ItemStack m_7407_(int slot, int amount) { return ContainerHelper.m_18969_(items, slot, amount); }
    @Override public ItemStack m_8016_(int slot) { return ContainerHelper.m_18966_(items, slot); }
    /**
     * Stores the stack as given, where Minecraft also caps its count at the container's stack
     * limit and marks the block entity changed.
     */
    @Override public void m_6836_(int slot, ItemStack stack) { items.set(slot, stack); }
    @Override public boolean m_6542_(Player player) { return Container.m_272074_(this, player); }
    @Override public void m_6211_() { items.clear(); }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        ContainerHelper.m_18973_(tag, items);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        items = NonNullList.m_122780_(27, ItemStack.f_41583_);
        ContainerHelper.m_18980_(tag, items);
    }
}
