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
        private final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) { this.pose = pose; this.normal = normal; }

        /** pose */
        public Matrix4f m_252922_() { return pose; }
        /** normal */
        public Matrix3f m_252943_() { return normal; }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f(), new Matrix3f())); }

    /** pushPose */
    public void m_85836_() { stack.push(new Pose(new Matrix4f(last().pose), new Matrix3f(last().normal))); }
    /** popPose */
    public void m_85849_() { stack.pop(); }
    /** last */
    public Pose m_85850_() { return last(); }
    private Pose last() { return stack.peek(); }

    public int depth() { return stack.size(); }

    /** translate */
    public void m_85837_(double x, double y, double z) { m_252880_((float) x, (float) y, (float) z); }
    /** translate */
    public void m_252880_(float x, float y, float z) { last().pose.translate(x, y, z); }

    /** scale */
    public void m_85841_(float x, float y, float z) {
        last().pose.scale(x, y, z);
        if (x != 0 && y != 0 && z != 0) last().normal.scale(1 / x, 1 / y, 1 / z);
    }

    /** mulPose */
    public void m_252781_(Quaternionf rotation) {
        last().pose.rotate(rotation);
        last().normal.rotate(rotation);
    }
}
