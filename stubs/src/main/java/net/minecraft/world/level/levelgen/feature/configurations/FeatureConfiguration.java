// Stand-in for Minecraft's FeatureConfiguration: the settings of a world-gen feature.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
