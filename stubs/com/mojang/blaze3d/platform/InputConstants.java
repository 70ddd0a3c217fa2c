// Stand-in for Minecraft's com.mojang.blaze3d.platform.InputConstants, not the game's code.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key f_84822_ = new Key(-1);

    private InputConstants() {
    }

    public enum Type {
        KEYSYM
    }

    public record Key(int code) {
        public int m_84873_() {
            return code;
        }
    }
}
