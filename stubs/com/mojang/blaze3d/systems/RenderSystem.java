// Stand-in for Minecraft's com.mojang.blaze3d.systems.RenderSystem, not the game's code: nothing is
// painted, so only the shader colour that blits are tinted with is kept.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static float[] shaderColor = {1F, 1F, 1F, 1F};

    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        shaderColor = new float[] {red, green, blue, alpha};
    }

    public static int shaderColor() {
        int argb = 0;
        for (int channel : new int[] {3, 0, 1, 2}) {
            argb = argb << 8 | Math.round(shaderColor[channel] * 255F);
        }
        return argb;
    }
}
