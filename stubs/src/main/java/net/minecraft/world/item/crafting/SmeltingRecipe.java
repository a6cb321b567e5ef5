// Stand-in for Minecraft's SmeltingRecipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike the game's constructor, this takes no id, experience or cooking time.
 */
public class SmeltingRecipe extends AbstractCookingRecipe {
    public SmeltingRecipe(Ingredient input, ItemStack result) { super(RecipeType.f_44108_, input, result); }
}
