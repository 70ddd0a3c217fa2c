// Stand-in for Mojang's com.mojang.authlib.minecraft.MinecraftProfileTexture, not Mojang's code.
package com.mojang.authlib.minecraft;

public final class MinecraftProfileTexture {
    private MinecraftProfileTexture() {
    }

    public enum Type {
        SKIN
    }
}
