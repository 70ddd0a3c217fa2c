// Stand-in for Minecraft's net.minecraft.client.KeyMapping, not the game's code: a key that the game
// binds and presses; each press is consumed once.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

public final class KeyMapping {
    private int keyCode;
    private int presses;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.keyCode = keyCode;
    }

    public void bind(int keyCode) {
        this.keyCode = keyCode;
    }

    public void press(int keyCode) {
        if (keyCode == this.keyCode) {
            presses++;
        }
    }

    public boolean m_90859_() {
        if (presses == 0) {
            return false;
        }
        presses--;
        return true;
    }
}
