// Stand-in for Minecraft's SmithingTransformRecipe: template + base + addition upgraded into a result.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SmithingTransformRecipe extends SimpleRecipe implements SmithingRecipe {
    private final Ingredient base, addition;

    /**
     * Ignores the template, which the game's recipe keeps and tests.
     */
    public SmithingTransformRecipe(Ingredient template, Ingredient base, Ingredient addition, ItemStack result) {
        super(List.of(), result);
        this.base = base;
        this.addition = addition;
    }

    /** isBaseIngredient */
    public boolean m_266343_(ItemStack stack) { return base.test(stack); }

    /** isAdditionIngredient */
    public boolean m_266253_(ItemStack stack) { return addition.test(stack); }
}
