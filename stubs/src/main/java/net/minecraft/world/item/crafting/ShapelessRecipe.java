// Stand-in for Minecraft's ShapelessRecipe: a crafting recipe with a plain list of ingredients.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe extends SimpleRecipe implements CraftingRecipe {
    public ShapelessRecipe(List<Ingredient> ingredients, ItemStack result) { super(ingredients, result); }
}
