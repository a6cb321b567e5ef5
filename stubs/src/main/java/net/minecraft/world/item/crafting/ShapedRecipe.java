// Stand-in for Minecraft's ShapedRecipe: a crafting recipe with a grid of ingredients (empty cells included).
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class ShapedRecipe extends SimpleRecipe implements CraftingRecipe {
    public ShapedRecipe(List<Ingredient> grid, ItemStack result) { super(grid, result); }
}
