// Stand-in for Minecraft's net.minecraft.client.gui.components.EditBox, not the game's code: one line
// of text; typing adds at the cursor while under the max length, Backspace removes before it.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public final class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int cursor;
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component label) {
        super(x, y, width, height);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        m_94144_(value);
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_94202_(int color) {
        textColor = color;
    }

    // Every box here stays editable, so the colour of a locked box is never shown.
    public void m_94205_(int color) {
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        m_94201_();
    }

    public String m_94155_() {
        return value;
    }

    public void m_94201_() {
        cursor = value.length();
    }

    @Override
    public void charTyped(char typed) {
        // Any char is inserted in this stub, control characters included, where Minecraft's
        // EditBox drops characters not allowed in chat.
        if (value.length() < maxLength) {
            value = value.substring(0, cursor) + typed + value.substring(cursor);
            cursor++;
        }
    }

    @Override
    public void keyPressed(int keyCode) {
        if (keyCode == GLFW.GLFW_KEY_BACKSPACE && cursor > 0) {
            value = value.substring(0, cursor - 1) + value.substring(cursor);
            cursor--;
        }
    }

    @Override
    public void render(GuiGraphics graphics) {
        if (bordered) {
            graphics.m_280509_(x - 1, y - 1, x + width + 1, y + height + 1, 0xFFA0A0A0);
            graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        }
        int textY = y + (height - font.f_92713_) / 2;
        if (!value.isEmpty()) {
            graphics.m_280056_(font, value, x + 4, textY, textColor, true);
        } else if (hint != null && !hint.m_7532_().text().isEmpty()) {
            graphics.m_280649_(font, hint.m_7532_(), x + 4, textY, 0xFF707070, false);
        }
    }
}
