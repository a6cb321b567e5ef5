// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** BARREL_OPEN */
    public static final SoundEvent f_11725_ = of("block.barrel.open");
    /** ANVIL_USE */
    public static final SoundEvent f_11671_ = of("block.anvil.use");
    /** BLASTFURNACE_FIRE_CRACKLE */
    public static final SoundEvent f_11715_ = of("block.blastfurnace.fire_crackle");
    /** AMETHYST_BLOCK_CHIME */
    public static final SoundEvent f_11668_ = of("block.amethyst_block.chime");
    /** PLAYER_LEVELUP */
    public static final SoundEvent f_12471_ = of("entity.player.levelup");
    /** EXPERIENCE_ORB_PICKUP */
    public static final SoundEvent f_12509_ = of("entity.experience_orb.pickup");

    private static SoundEvent of(String name) { return new SoundEvent(new ResourceLocation(name)); }

    private SoundEvents() {}
}
