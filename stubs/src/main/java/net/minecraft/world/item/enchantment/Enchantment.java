// Stand-in for Minecraft's Enchantment: here only its rarity matters.
package net.minecraft.world.item.enchantment;

public class Enchantment {
    private final Rarity rarity;

    public Enchantment(Rarity rarity) { this.rarity = rarity; }

    /** getRarity */
    public Rarity m_44699_() { return rarity; }

    public enum Rarity { COMMON, UNCOMMON, RARE, VERY_RARE }
}
