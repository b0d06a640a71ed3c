// Stand-in for Minecraft 1.21.1 (com.mojang): plain engine class, only the members this mod uses.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

/** A stack of affine transforms (3x4 row-major matrices); only translation and scaling are used. */
public class PoseStack {
    public static final class Pose {
        final float[] m;

        Pose(float[] m) { this.m = m; }

        /** Transforms a point by this pose: {x, y, z}. */
        public float[] transform(float x, float y, float z) {
            return new float[] {
                    m[0] * x + m[1] * y + m[2] * z + m[3],
                    m[4] * x + m[5] * y + m[6] * z + m[7],
                    m[8] * x + m[9] * y + m[10] * z + m[11]};
        }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.add(new Pose(new float[] {1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0}));
    }

    public void pushPose() { stack.addLast(new Pose(stack.getLast().m.clone())); }

    public void popPose() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.removeLast();
    }

    public Pose last() { return stack.getLast(); }

    public boolean clear() { return stack.size() == 1; }

    public void translate(double x, double y, double z) { translate((float) x, (float) y, (float) z); }

    public void translate(float x, float y, float z) {
        float[] m = last().m;
        for (int row = 0; row < 3; row++) m[row * 4 + 3] += m[row * 4] * x + m[row * 4 + 1] * y + m[row * 4 + 2] * z;
    }

    /**
     * Only the position matrix is scaled here; Minecraft's pose also keeps a normal matrix that
     * scale adjusts, which this stub does not have.
     */
    public void scale(float x, float y, float z) {
        float[] m = last().m;
        for (int row = 0; row < 3; row++) {
            m[row * 4] *= x;
            m[row * 4 + 1] *= y;
            m[row * 4 + 2] *= z;
        }
    }
}
