// Stand-in for Minecraft's com.mojang.blaze3d.vertex.PoseStack, not the game's code: a stack of
// 2D translations and scales (depth is ignored: nothing is painted).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public final class PoseStack {
    // Each pose: x offset, y offset, x scale, y scale.
    private final Deque<float[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new float[] {0F, 0F, 1F, 1F});
    }

    public void m_85836_() {
        poses.push(poses.peek().clone());
    }

    public void m_85849_() {
        poses.pop();
    }

    public void m_252880_(float x, float y, float z) {
        float[] pose = poses.peek();
        pose[0] += x * pose[2];
        pose[1] += y * pose[3];
    }

    public void m_85841_(float x, float y, float z) {
        float[] pose = poses.peek();
        pose[2] *= x;
        pose[3] *= y;
    }

    public int x(float x) {
        return Math.round(poses.peek()[0] + x * poses.peek()[2]);
    }

    public int y(float y) {
        return Math.round(poses.peek()[1] + y * poses.peek()[3]);
    }

    public float scale() {
        return poses.peek()[2];
    }
}
