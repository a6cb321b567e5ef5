// Stand-in for Minecraft's Attribute: a named numeric trait of a mob.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
