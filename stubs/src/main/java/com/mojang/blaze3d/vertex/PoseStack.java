// Stand-in for Mojang's PoseStack: a stack of transforms (JOML matrices), pushed and popped.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public static final class Pose {
        private final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        /** pose */
        public Matrix4f m_252922_() { return pose; }
        /** normal: nothing here draws, so no normal matrix is kept. */
        public Matrix3f m_252943_() { return new Matrix3f(); }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f())); }

    /** pushPose */
    public void m_85836_() { stack.push(new Pose(new Matrix4f(last().pose))); }
    /** popPose */
    public void m_85849_() { stack.pop(); }
    /** last */
    public Pose m_85850_() { return last(); }
    private Pose last() { return stack.peek(); }

    /** translate */
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    /** translate */
    public void m_252880_(float x, float y, float z) { last().pose.translate(x, y, z); }

    /** scale */
    public void m_85841_(float x, float y, float z) { last().pose.scale(x, y, z); }

    /** mulPose */
    public void m_252781_(Quaternionf rotation) { last().pose.rotate(rotation); }
}
