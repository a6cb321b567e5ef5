// Stand-in for Minecraft's PlacedFeature: a configured feature with where it is placed.
package net.minecraft.world.level.levelgen.placement;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class PlacedFeature {
    private final Holder<ConfiguredFeature<?, ?>> feature;

    public PlacedFeature(Holder<ConfiguredFeature<?, ?>> feature) { this.feature = feature; }

    /** feature */
    public Holder<ConfiguredFeature<?, ?>> f_191775_() { return feature; }
}
