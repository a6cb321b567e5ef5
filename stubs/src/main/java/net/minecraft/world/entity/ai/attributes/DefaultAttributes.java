// Stand-in for Minecraft's DefaultAttributes: each living entity type's default attributes.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

public final class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private DefaultAttributes() {}

    /**
     * The game has no put; its map is fixed, and Forge adds mod entity types at startup.
     */
    public static void put(EntityType<? extends LivingEntity> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    /** getSupplier */
    public static AttributeSupplier m_22297_(EntityType<? extends LivingEntity> type) { return SUPPLIERS.get(type); }

    /** hasSupplier */
    public static boolean m_22301_(EntityType<?> type) { return SUPPLIERS.containsKey(type); }
}
