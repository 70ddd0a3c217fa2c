// Stand-in for Minecraft's net.minecraft.client.gui.screens.Screen, not the game's code: a screen with
// widgets that are drawn and get the input. No widget here takes drags, releases or the wheel.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public abstract class Screen {
    private final Component title;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(Minecraft game, int width, int height) {
        f_96541_ = game;
        f_96547_ = game.font;
        f_96543_ = width;
        f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected void m_169413_() {
        widgets.clear();
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> m_6702_() {
        return Collections.unmodifiableList(widgets);
    }

    public AbstractWidget m_7222_() {
        return widgets.stream().filter(AbstractWidget::m_93696_).findFirst().orElse(null);
    }

    public void m_7522_(AbstractWidget focus) {
        widgets.forEach(widget -> widget.setFocused(widget == focus));
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        widgets.forEach(widget -> widget.render(graphics));
    }

    /**
     * The game's screen passes the click to each child's own mouseClicked and focuses the one that
     * accepts it; here the first widget whose box holds the point gets the focus, and no widget
     * handles the click.
     */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        AbstractWidget clicked = null;
        for (AbstractWidget widget : widgets) {
            boolean under = clicked == null && widget.isMouseOver(mouseX, mouseY);
            widget.setFocused(under);
            clicked = under ? widget : clicked;
        }
        return clicked != null;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here; the game's screen first checks shouldCloseOnEsc and also
        // handles Tab and arrow navigation.
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        AbstractWidget widget = m_7222_();
        if (widget != null) {
            widget.keyPressed(keyCode);
        }
        return widget != null;
    }

    public void charTyped(char typed) {
        AbstractWidget widget = m_7222_();
        if (widget != null) {
            widget.charTyped(typed);
        }
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    public void m_7861_() {
    }

    public static boolean m_96638_() {
        return Minecraft.m_91087_().shiftDown;
    }
}
