// Stand-in for Minecraft's BiomeGenerationSettings: a biome's placed features, one set per step.
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.HolderSet;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class BiomeGenerationSettings {
    private final List<HolderSet<PlacedFeature>> features;

    public BiomeGenerationSettings(List<HolderSet<PlacedFeature>> features) { this.features = features; }

    /** features */
    public List<HolderSet<PlacedFeature>> m_47818_() { return features; }
}
