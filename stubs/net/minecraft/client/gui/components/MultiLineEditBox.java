// Stand-in for Minecraft's net.minecraft.client.gui.components.MultiLineEditBox, not the game's code:
// typing adds at the end, Enter adds a line break, Backspace removes the last character.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class MultiLineEditBox extends AbstractWidget {
    private final Font font;
    private final Component hint;
    private String value = "";

    public MultiLineEditBox(Font font, int x, int y, int width, int height, Component hint, Component label) {
        super(x, y, width, height);
        this.font = font;
        this.hint = hint;
    }

    public void m_240159_(String text) {
        value = text;
    }

    public String m_239249_() {
        return value;
    }

    @Override
    public void charTyped(char typed) {
        value += typed;
    }

    @Override
    public void keyPressed(int keyCode) {
        if (keyCode == GLFW.GLFW_KEY_ENTER) {
            value += "\n";
        } else if (keyCode == GLFW.GLFW_KEY_BACKSPACE && !value.isEmpty()) {
            value = value.substring(0, value.length() - 1);
        }
    }

    @Override
    public void render(GuiGraphics graphics) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        if (value.isEmpty()) {
            graphics.m_280649_(font, hint.m_7532_(), x + 4, y + 4, 0xFF707070, false);
            return;
        }
        // Lines are split only at line breaks and never wrapped to the box width in this stub,
        // unlike Minecraft's box, which wraps long lines.
        String[] lines = value.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
            graphics.m_280056_(font, lines[i], x + 4, y + 4 + i * font.f_92713_, 0xFFE0E0E0, false);
        }
    }
}
