// Stand-in for Minecraft's net.minecraft.Util, not the game's code: the game's clock.
package net.minecraft;

public final class Util {
    private Util() {
    }

    public static long m_137550_() {
        return System.nanoTime() / 1_000_000L;
    }
}
