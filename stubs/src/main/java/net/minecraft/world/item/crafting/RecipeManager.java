// Stand-in for Minecraft's RecipeManager: the world's recipes by type.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;

public class RecipeManager {
    private final List<Recipe<?>> recipes = new ArrayList<>();

    /**
     * Recipes are added by hand here, while the game's manager loads them from data packs.
     */
    public void add(Recipe<?> recipe) { recipes.add(recipe); }

    /** getAllRecipesFor */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : recipes) if (r.getType() == type) out.add((T) r);
        return out;
    }
}
