// Stand-in for Minecraft's LevelResource: a folder of the world save.
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    /** ROOT */
    public static final LevelResource f_78182_ = new LevelResource(".");
}
