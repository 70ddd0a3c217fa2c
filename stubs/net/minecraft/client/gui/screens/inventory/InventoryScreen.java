// Stand-in for Minecraft's net.minecraft.client.gui.screens.inventory.InventoryScreen, not the game's
// code: records the entity that would be drawn.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public final class InventoryScreen {
    private InventoryScreen() {
    }

    public static void m_274545_(GuiGraphics graphics, int x, int y, int size, float lookX, float lookY,
                                 LivingEntity entity) {
        graphics.record("entity " + entity.m_20148_(), x, y, size);
    }
}
