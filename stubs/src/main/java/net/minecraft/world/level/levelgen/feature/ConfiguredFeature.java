// Stand-in for Minecraft's ConfiguredFeature: a feature's configuration.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

/**
 * Keeps only the config; Minecraft's also keeps the feature.
 */
public class ConfiguredFeature<FC extends FeatureConfiguration, F> {
    private final FC config;

    public ConfiguredFeature(FC config) { this.config = config; }

    /** config */
    public FC f_65378_() { return config; }
}
