package com.obbelix.whatsthisworth.economy;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;

/** Unpacks container items (e.g. shulker boxes) into the stacks they hold; callers open those in turn. */
public final class NestedContainerReader {
    public static List<ItemStack> readNestedContents(ItemStack stack) {
        // The starting stack itself is never added, only what it holds. One level is read: the
        // callers open each listed container in turn, so reading deeper here would count inner
        // contents twice.
        List<ItemStack> out = new ArrayList<>();
        if (stack.m_41619_()) return out;
        CompoundTag blockEntityTag = BlockItem.m_186336_(stack);
        // Only an Items entry of NBT list type (9) is read.
        if (blockEntityTag != null && blockEntityTag.m_128425_("Items", 9)) {
            readItemsList(blockEntityTag, out);
        }
        // Both tags are read, so a stack carrying Items in both contributes both lists.
        CompoundTag ownTag = stack.m_41783_();
        if (ownTag != null && ownTag.m_128425_("Items", 9)) {
            readItemsList(ownTag, out);
        }
        return out;
    }

    private static void readItemsList(CompoundTag containerTag, List<ItemStack> out) {
        // Sized for every possible slot byte (0-255); loading ignores slots outside the list.
        NonNullList<ItemStack> items = NonNullList.m_122780_(256, ItemStack.f_41583_);
        ContainerHelper.m_18980_(containerTag, items);
        for (ItemStack inner : items) {
            if (inner.m_41619_()) continue;
            out.add(inner);
        }
    }

    private NestedContainerReader() {}
}
