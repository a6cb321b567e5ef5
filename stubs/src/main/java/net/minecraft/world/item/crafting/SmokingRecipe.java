// Stand-in for Minecraft's SmokingRecipe.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface SmokingRecipe extends Recipe<Container> {
}
