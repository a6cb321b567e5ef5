// Stand-in for Minecraft's ItemDisplayContext: where an item is being drawn.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GUI, FIXED
}
