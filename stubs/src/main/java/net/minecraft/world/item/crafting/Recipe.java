// Stand-in for Minecraft's Recipe: ingredients and a result.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C extends Container> {
    /** getResultItem */
    ItemStack m_8043_(RegistryAccess access);

    /** getIngredients */
    NonNullList<Ingredient> m_7527_();

    RecipeType<?> getType();
}
