// Stand-in base for the concrete recipes the stand-in world holds: ingredients and a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public abstract class SimpleRecipe {
    private final NonNullList<Ingredient> ingredients = NonNullList.create();
    private final ItemStack result;

    protected SimpleRecipe(List<Ingredient> ingredients, ItemStack result) {
        this.ingredients.addAll(ingredients);
        this.result = result;
    }

    public NonNullList<Ingredient> m_7527_() { return ingredients; }

    public ItemStack m_8043_(RegistryAccess access) { return result; }
}
