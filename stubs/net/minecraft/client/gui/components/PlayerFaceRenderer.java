// Stand-in for Minecraft's net.minecraft.client.gui.components.PlayerFaceRenderer, not the game's code:
// records the face that would be drawn.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

public final class PlayerFaceRenderer {
    private PlayerFaceRenderer() {
    }

    public static void m_280029_(GuiGraphics graphics, ResourceLocation skin, int x, int y, int size,
                                 boolean hat, boolean upsideDown) {
        graphics.record("face " + skin, x, y, size);
    }
}
