// Stand-in base for the concrete recipes the stand-in world holds: an id, ingredients and a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public abstract class SimpleRecipe {
    private final ResourceLocation id;
    private final NonNullList<Ingredient> ingredients = NonNullList.create();
    private final ItemStack result;

    protected SimpleRecipe(ResourceLocation id, List<Ingredient> ingredients, ItemStack result) {
        this.id = id;
        this.ingredients.addAll(ingredients);
        this.result = result;
    }

    public ResourceLocation getId() { return id; }

    public NonNullList<Ingredient> m_7527_() { return ingredients; }

    public ItemStack m_8043_(RegistryAccess access) { return result; }
}
