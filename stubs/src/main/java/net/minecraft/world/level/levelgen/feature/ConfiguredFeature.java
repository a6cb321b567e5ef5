// Stand-in for Minecraft's ConfiguredFeature: a feature kind with its configuration.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public class ConfiguredFeature<FC extends FeatureConfiguration, F> {
    private final F feature;
    private final FC config;

    public ConfiguredFeature(F feature, FC config) { this.feature = feature; this.config = config; }

    public F feature() { return feature; }

    /** config */
    public FC f_65378_() { return config; }
}
