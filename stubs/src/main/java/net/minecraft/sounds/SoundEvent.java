// Stand-in for Minecraft's SoundEvent: a sound; nothing is heard here.
package net.minecraft.sounds;

public class SoundEvent {
}
