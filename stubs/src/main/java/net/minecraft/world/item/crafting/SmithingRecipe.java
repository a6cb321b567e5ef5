// Stand-in for Minecraft's SmithingRecipe: a smithing-table recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface SmithingRecipe extends Recipe<Container> {
    @Override default RecipeType<?> getType() { return RecipeType.f_44113_; }
}
