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
    /**
     * A guard on the depth read here. This reader opens one level; its callers open each listed
     * container in turn, so walking deeper here would count inner contents twice.
     */
    private static final int MAX_NESTING_DEPTH = 8;

    public static List<ItemStack> readNestedContents(ItemStack stack) {
        // The starting stack itself is never added, only what it holds.
        List<ItemStack> out = new ArrayList<>();
        collect(stack, out, 0);
        return out;
    }

    private static void collect(ItemStack stack, List<ItemStack> out, int depth) {
        if (stack.m_41619_() || depth >= MAX_NESTING_DEPTH) return;
        CompoundTag blockEntityTag = BlockItem.m_186336_(stack);
        // Only an Items entry of NBT list type (9) is read.
        if (blockEntityTag != null && blockEntityTag.m_128425_("Items", 9)) {
            readItemsList(blockEntityTag, out, depth);
        }
        // Both tags are read, so a stack carrying Items in both contributes both lists.
        CompoundTag ownTag = stack.m_41783_();
        if (ownTag != null && ownTag.m_128425_("Items", 9)) {
            readItemsList(ownTag, out, depth);
        }
    }

    private static void readItemsList(CompoundTag containerTag, List<ItemStack> out, int depth) {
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
