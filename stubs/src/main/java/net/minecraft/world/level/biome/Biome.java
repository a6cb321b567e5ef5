// Stand-in for Minecraft's Biome: here only its generation settings.
package net.minecraft.world.level.biome;

public class Biome {
    private final BiomeGenerationSettings generation;

    public Biome(BiomeGenerationSettings generation) { this.generation = generation; }

    /** getGenerationSettings */
    public BiomeGenerationSettings m_47536_() { return generation; }
}
