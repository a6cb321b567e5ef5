// Stand-in for Minecraft's SmokingRecipe.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SmokingRecipe extends AbstractCookingRecipe {
    public SmokingRecipe(ResourceLocation id, Ingredient input, ItemStack result) { super(RecipeType.f_44110_, id, input, result); }
}
