// Stand-in for Minecraft's StonecutterRecipe: one input cut into a result.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface StonecutterRecipe extends Recipe<Container> {
}
