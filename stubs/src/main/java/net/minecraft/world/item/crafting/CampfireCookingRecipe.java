// Stand-in for Minecraft's CampfireCookingRecipe.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class CampfireCookingRecipe extends AbstractCookingRecipe {
    public CampfireCookingRecipe(ResourceLocation id, Ingredient input, ItemStack result) { super(RecipeType.f_44111_, id, input, result); }
}
