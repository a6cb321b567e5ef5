// Stand-in for Minecraft's Attributes: the attribute the mod reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    /** MAX_HEALTH */
    public static final Attribute f_22276_ = new Attribute();

    private Attributes() {}
}
