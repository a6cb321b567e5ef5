// Stand-in for Minecraft's BiomeSource: the biomes a dimension can generate.
package net.minecraft.world.level.biome;

import java.util.Set;

import net.minecraft.core.Holder;

public class BiomeSource {
    private final Set<Holder<Biome>> biomes;

    public BiomeSource(Set<Holder<Biome>> biomes) { this.biomes = biomes; }

    /** possibleBiomes */
    public Set<Holder<Biome>> m_207840_() { return biomes; }
}
