// Stand-in for Minecraft's EntityType: the kinds of entity the mod names; the launcher registers them.
package net.minecraft.world.entity;

public class EntityType<T extends Entity> {
    /** WITHER */
    public static final EntityType<LivingEntity> f_20496_ = new EntityType<>();
    /** ENDER_DRAGON */
    public static final EntityType<LivingEntity> f_20565_ = new EntityType<>();
    /** WARDEN */
    public static final EntityType<LivingEntity> f_217015_ = new EntityType<>();
    /** ELDER_GUARDIAN */
    public static final EntityType<LivingEntity> f_20563_ = new EntityType<>();
}
