// Stand-in for Minecraft's CampfireCookingRecipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface CampfireCookingRecipe extends Recipe<Container> {
}
