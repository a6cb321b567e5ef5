// Stand-in for Minecraft's Ingredient: the items one recipe slot accepts.
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new ItemStack[0]);
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) { this.items = items; }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    /** getItems */
    public ItemStack[] m_43908_() { return items; }

    /** isEmpty */
    public boolean m_43947_() { return items.length == 0; }

    /**
     * EMPTY matches nothing here, while the game's empty ingredient matches an empty stack.
     */
    @Override public boolean test(ItemStack stack) {
        for (ItemStack s : items) if (s.m_41720_() == stack.m_41720_()) return true;
        return false;
    }
}
