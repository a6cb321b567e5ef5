// Stand-in for Minecraft's AbstractCookingRecipe: one input cooked into one result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractCookingRecipe extends SimpleRecipe implements Recipe<Container> {
    private final RecipeType<?> type;

    /**
     * Holds no experience or cooking time, unlike the game's recipe.
     */
    protected AbstractCookingRecipe(RecipeType<?> type, Ingredient input, ItemStack result) {
        super(List.of(input), result);
        this.type = type;
    }

    @Override public RecipeType<?> getType() { return type; }
}
