// Stand-in for Minecraft's StonecutterRecipe: one input cut into a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class StonecutterRecipe extends SimpleRecipe implements Recipe<Container> {
    public StonecutterRecipe(ResourceLocation id, Ingredient input, ItemStack result) { super(id, List.of(input), result); }

    @Override public RecipeType<?> getType() { return RecipeType.f_44112_; }
}
