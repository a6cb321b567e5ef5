// Stand-in for Mojang's Axis: rotations about the x and y axes.
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** XP */
    Axis f_252529_ = r -> new Quaternionf().rotationX(r);
    /** YP */
    Axis f_252436_ = r -> new Quaternionf().rotationY(r);

    Quaternionf rotation(float radians);

    /** rotationDegrees */
    default Quaternionf m_252977_(float degrees) { return rotation((float) Math.toRadians(degrees)); }
}
