// Stand-in for Minecraft's AttributeSupplier: a mob type's base attribute values.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeSupplier {
    private final Map<Attribute, Double> base = new HashMap<>();

    /**
     * In the game, AttributeSupplier has no add; it is built once through its Builder.
     */
    public AttributeSupplier add(Attribute attribute, double value) { base.put(attribute, value); return this; }

    /** hasAttribute */
    public boolean m_22258_(Attribute attribute) { return base.containsKey(attribute); }

    /** getBaseValue */
    public double m_22253_(Attribute attribute) {
        Double v = base.get(attribute);
        if (v == null) throw new IllegalArgumentException("no base value for " + attribute);
        return v;
    }
}
