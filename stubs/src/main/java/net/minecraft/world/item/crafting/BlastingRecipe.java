// Stand-in for Minecraft's BlastingRecipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.item.ItemStack;

/**
 * Unlike the game's constructor, this takes no id, experience or cooking time.
 */
public class BlastingRecipe extends AbstractCookingRecipe {
    public BlastingRecipe(Ingredient input, ItemStack result) { super(RecipeType.f_44109_, input, result); }
}
