// Stand-in for Minecraft's net.minecraft.client.gui.GuiGraphics, not the game's code: the renderer is
// not rebuilt. Each call writes one line to the game's stream, with coordinates mapped through the
// pose stack to window pixels and colours as #AARRGGBB. Scissor rectangles are window pixels
// already and are recorded as given; nothing is clipped or painted.
package net.minecraft.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import java.io.PrintStream;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public final class GuiGraphics {
    private final PrintStream out;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(PrintStream out) {
        this.out = out;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    private String at(float x, float y) {
        return pose.x(x) + " " + pose.y(y);
    }

    private static String color(int color) {
        return String.format(Locale.ROOT, "#%08X", color);
    }

    public void record(String what, float x, float y, int size) {
        out.println(what + " at " + at(x, y) + " size " + Math.round(size * pose.scale()));
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        out.println("fill " + at(x1, y1) + " " + at(x2, y2) + " " + color(color));
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int top, int bottom) {
        out.println("gradient " + at(x1, y1) + " " + at(x2, y2) + " " + color(top) + " " + color(bottom));
    }

    private int text(Object shown, int width, float x, float y, int color, boolean shadow) {
        out.println("text \"" + shown + "\" at " + at(x, y) + " scale "
                + String.format(Locale.ROOT, "%.2f", pose.scale()) + " " + color(color)
                + (shadow ? " shadow" : ""));
        return Math.round(x) + width;
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text(text, font.m_92852_(Component.m_237113_(text)), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return text(text, font.m_92724_(text), x, y, color, shadow);
    }

    public void m_280137_(Font font, String text, int centreX, int y, int color) {
        int width = font.m_92852_(Component.m_237113_(text));
        // The game halves the width with integer division; here the half is a float rounded later,
        // so an odd width can land one pixel apart.
        text(text, width, centreX - width / 2F, y, color, true);
    }

    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int sourceWidth, int sourceHeight, int textureWidth, int textureHeight) {
        out.println("blit " + texture + " " + at(x, y) + " " + at(x + width, y + height)
                + String.format(Locale.ROOT, " from %.1f %.1f size %d %d of %d %d tint ",
                        u, v, sourceWidth, sourceHeight, textureWidth, textureHeight)
                + color(RenderSystem.shaderColor()));
    }

    public void m_280480_(ItemStack stack, int x, int y) {
        record("item " + stack, x, y, 16);
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
        out.println("tooltip at " + at(x, y) + ": " + lines.stream()
                .map(line -> line.m_7532_().toString()).collect(Collectors.joining(" | ")));
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
        out.println("scissor " + x1 + " " + y1 + " " + x2 + " " + y2);
    }

    public void m_280618_() {
        // The game's version pops a scissor stack and restores the outer rectangle; here nested
        // scissors are not tracked and only "scissor off" is printed.
        out.println("scissor off");
    }
}
