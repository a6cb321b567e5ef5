// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

public final class SoundEvents {
    /** BARREL_OPEN */
    public static final SoundEvent f_11725_ = new SoundEvent();
    /** ANVIL_USE */
    public static final SoundEvent f_11671_ = new SoundEvent();
    /** BLASTFURNACE_FIRE_CRACKLE */
    public static final SoundEvent f_11715_ = new SoundEvent();
    /** AMETHYST_BLOCK_CHIME */
    public static final SoundEvent f_11668_ = new SoundEvent();
    /** PLAYER_LEVELUP */
    public static final SoundEvent f_12471_ = new SoundEvent();
    /** EXPERIENCE_ORB_PICKUP */
    public static final SoundEvent f_12509_ = new SoundEvent();

    private SoundEvents() {}
}
