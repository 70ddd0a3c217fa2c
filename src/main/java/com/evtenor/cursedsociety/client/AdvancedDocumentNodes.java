/*
 * Draws the extended document node types described by a compound tag: images, fallback image
 * lists, nine-slice panels, glows, gradients, rules, progress bars, checkboxes and sliders. render
 * reads the node's type string, draws that node into the given rectangle and reports whether it
 * knew the type, so a caller can handle other types itself. isControl and controlValue serve
 * input: for a checkbox or slider they turn a click position into the value string the node should
 * take next. Absent keys fall back to defaults, sizes and texture coordinates are clamped into
 * fixed or texture-bound ranges, and the texture paths set blending and a tint shader colour that
 * they reset afterwards.
 */
package com.evtenor.cursedsociety.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

final class AdvancedDocumentNodes {
    /**
     * Caps how many entries of a textures list imageCandidates probes, so a long list costs at
     * most 32 resource lookups per draw.
     */
    private static final int MAX_IMAGE_CANDIDATES = 32;

    private AdvancedDocumentNodes() {
    }

    /**
     * Hover is computed once here and passed only to checkbox and slider, which use it to pick
     * hover colours. The type is matched lower-cased, so "Image" draws an image; an absent type
     * reads as an empty string and falls to default, returning false.
     */
    static boolean render(GuiGraphics graphics, Font font, CompoundTag node,
                          int x, int y, int w, int h, int mouseX, int mouseY) {
        boolean inside = inside(x, y, w, h, mouseX, mouseY);
        switch (node.m_128461_("type").toLowerCase(Locale.ROOT)) {
            case "image" -> {
                image(graphics, node, x, y, w, h);
                return true;
            }
            case "image_candidates" -> {
                imageCandidates(graphics, node, x, y, w, h);
                return true;
            }
            case "nine_slice" -> {
                nineSlice(graphics, node, x, y, w, h);
                return true;
            }
            case "glow" -> {
                glow(graphics, node, x, y, w, h);
                return true;
            }
            case "gradient" -> {
                // Vertical gradient from topColor at the top edge to bottomColor at the bottom,
                // both defaulting to dark opaque greys.
                graphics.m_280024_(x, y, x + w, y + h,
                        color(node, "topColor", 0xFF202126),
                        color(node, "bottomColor", 0xFF0D0E12));
                return true;
            }
            case "horizontal_gradient" -> {
                horizontalGradient(graphics, node, x, y, w, h);
                return true;
            }
            case "progress" -> {
                progress(graphics, font, node, x, y, w, h);
                return true;
            }
            case "checkbox" -> {
                checkbox(graphics, font, node, x, y, w, h, inside);
                return true;
            }
            case "slider" -> {
                slider(graphics, font, node, x, y, w, h, inside);
                return true;
            }
            case "rule" -> {
                // An absent thickness reads as 0 and the clamp raises it to 1. Example: h=10 and
                // thickness 2 give an offset of 4, so the line covers y+4 to y+6; a thickness
                // larger than h keeps the offset at 0.
                int thickness = Mth.m_14045_(node.m_128451_("thickness"), 1, 16);
                // The rule runs along the longer side of the box, so a wide box gets a horizontal
                // line centred vertically and a tall one a vertical line centred horizontally.
                if (w >= h) {
                    graphics.m_280509_(x, y + Math.max(0, (h - thickness) / 2),
                            x + w, y + Math.max(0, (h - thickness) / 2) + thickness,
                            color(node, "color", 0xFFFFFFFF));
                } else {
                    graphics.m_280509_(x + Math.max(0, (w - thickness) / 2), y,
                            x + Math.max(0, (w - thickness) / 2) + thickness, y + h,
                            color(node, "color", 0xFFFFFFFF));
                }
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    /**
     * Matches the type case-sensitively: only the exact strings "checkbox" and "slider" count.
     */
    static boolean isControl(CompoundTag node) {
        String type = node.m_128461_("type");
        return "checkbox".equals(type) || "slider".equals(type);
    }

    /**
     * Returns the value a click would set. A checkbox gives the inverse of its checked flag as
     * "true" or "false", a slider maps mouseX across the width onto min..max, and any other node
     * returns its stored value string.
     */
    static String controlValue(CompoundTag node, int x, int width, int mouseX) {
        if ("checkbox".equals(node.m_128461_("type"))) {
            return Boolean.toString(!node.m_128471_("checked"));
        }
        if (!"slider".equals(node.m_128461_("type"))) {
            return node.m_128461_("value");
        }
        double minimum = finiteNumber(node, "min", 0.0D);
        double maximum = finiteNumber(node, "max", 1.0D);
        // A negative step is treated as zero, meaning continuous values with no snapping.
        double step = Math.max(0.0D, finiteNumber(node, "step", 0.0D));
        // Math.max(1, width) avoids dividing by zero for a zero-width control, and the clamp makes
        // clicks beyond either end give that end. Example: x=100, width=200, mouseX=150 gives
        // ratio 0.25.
        double ratio = Mth.m_14008_((double) (mouseX - x) / Math.max(1, width), 0.0D, 1.0D);
        double value = minimum + (maximum - minimum) * ratio;
        if (step > 0.0D) {
            // Snapping is measured from minimum, so the grid is min, min+step and so on. Example:
            // min 0, max 10, step 3 and a raw 7.5 give 7.5/3=2.5, which rounds to 3 and yields 9.
            value = Math.round((value - minimum) / step) * step + minimum;
        }
        // Rounding can overshoot the range: min 0, max 10, step 4 and a raw 10 round to 12, which
        // this clamp pulls back to 10. Sorting min and max first keeps a reversed range valid for
        // the clamp.
        return Double.toString(Mth.m_14008_(value, Math.min(minimum, maximum), Math.max(minimum, maximum)));
    }

    /**
     * Approximates a left-to-right gradient with up to 192 solid vertical strips, each filled with
     * the colour interpolated at its centre.
     */
    private static void horizontalGradient(GuiGraphics graphics, CompoundTag node,
                                           int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        int left = color(node, "leftColor", 0xFFFFFFFF);
        int right = color(node, "rightColor", 0x00FFFFFF);
        // Strip count is capped at 192 and at the width, so narrow boxes get one-pixel strips.
        // Boundaries from i*w/steps tile exactly to x+w; w=400 gives strips mostly 2 px wide with
        // some 3 px.
        int steps = Math.min(192, w);
        for (int i = 0; i < steps; i++) {
            int start = x + i * w / steps;
            int end = x + (i + 1) * w / steps;
            // Sampling at i+0.5 means neither end strip is exactly an endpoint colour; with 4
            // strips the amounts are 0.125, 0.375, 0.625 and 0.875.
            float amount = (i + 0.5F) / steps;
            graphics.m_280509_(start, y, Math.max(start + 1, end), y + h,
                    lerpColor(left, right, amount));
        }
    }

    /**
     * Interpolates each 8-bit channel of two ARGB colours separately, using unsigned shifts so an
     * alpha byte with its top bit set reads as 128..255. Example: 0xFFFFFFFF to 0x00FFFFFF at 0.5
     * gives alpha round(127.5)=128 over white.
     */
    private static int lerpColor(int from, int to, float amount) {
        int a = Math.round(Mth.m_14179_(amount, from >>> 24 & 0xFF, to >>> 24 & 0xFF));
        int r = Math.round(Mth.m_14179_(amount, from >>> 16 & 0xFF, to >>> 16 & 0xFF));
        int g = Math.round(Mth.m_14179_(amount, from >>> 8 & 0xFF, to >>> 8 & 0xFF));
        int b = Math.round(Mth.m_14179_(amount, from & 0xFF, to & 0xFF));
        return a << 24 | r << 16 | g << 8 | b;
    }

    /**
     * Draws a halo outside the rectangle as nested one-pixel outlines, from the outermost ring at
     * distance radius inward, with alpha rising quadratically toward the box edge.
     */
    private static void glow(GuiGraphics graphics, CompoundTag node, int x, int y, int w, int h) {
        if (w <= 0 || h <= 0) {
            return;
        }
        // radius is clamped to 1..16 only when present; absent it is 8, so an explicit 0 becomes
        // 1, not 8.
        int radius = node.m_128441_("radius")
                ? Mth.m_14045_(node.m_128451_("radius"), 1, 16)
                : 8;
        int base = color(node, "color", 0x7890B8FF);
        int rgb = base & 0x00FFFFFF;
        int baseAlpha = base >>> 24 & 0xFF;
        for (int i = radius; i >= 1; i--) {
            // falloff runs from 1/radius at the outer ring to 1 beside the box. With radius 8 and
            // the default base alpha 120, the outer ring gets round(120/64)=2 and the inner ring
            // 120; the clamp keeps every ring at least 1.
            float falloff = (float) (radius - i + 1) / radius;
            int alpha = Mth.m_14045_(Math.round(baseAlpha * falloff * falloff), 1, 255);
            int c = alpha << 24 | rgb;
            int left = x - i;
            int top = y - i;
            int right = x + w + i;
            int bottom = y + h + i;
            // Each ring is four fills: full-width top and bottom rows, then left and right columns
            // between them, so corners are not drawn twice and do not double their alpha.
            graphics.m_280509_(left, top, right, top + 1, c);
            graphics.m_280509_(left, bottom - 1, right, bottom, c);
            graphics.m_280509_(left, top + 1, left + 1, bottom - 1, c);
            graphics.m_280509_(right - 1, top + 1, right, bottom - 1, c);
        }
    }

    /**
     * Draws the first listed texture that exists among the loaded resources, using the node's
     * other image settings; if none parse or exist, nothing is drawn.
     */
    private static void imageCandidates(GuiGraphics graphics, CompoundTag node,
                                        int x, int y, int w, int h) {
        // Tag type 8 asks for a list of strings; a missing or differently typed list comes back
        // empty.
        ListTag candidates = node.m_128437_("textures", 8);
        for (int i = 0; i < Math.min(MAX_IMAGE_CANDIDATES, candidates.size()); i++) {
            // An unparseable entry yields null and is skipped rather than throwing.
            ResourceLocation texture = ResourceLocation.m_135820_(candidates.m_128778_(i));
            if (texture != null
                    && !Minecraft.m_91087_().m_91098_().m_213713_(texture).isEmpty()) {
                // A copy carries the chosen texture, so the node's own tag is left unchanged while
                // image() reads the same keys as for a plain image node.
                CompoundTag resolved = node.m_6426_();
                resolved.m_128359_("texture", texture.toString());
                image(graphics, resolved, x, y, w, h);
                return;
            }
        }
    }

    /**
     * Draws a texture region scaled to fill the whole w by h box, tinted by the ARGB tint.
     */
    private static void image(GuiGraphics graphics, CompoundTag node,
                              int x, int y, int w, int h) {
        ResourceLocation texture = ResourceLocation.m_135820_(node.m_128461_("texture"));
        if (texture == null || w <= 0 || h <= 0) {
            return;
        }
        // Without explicit texture dimensions the texture is assumed to be the box's size, so u
        // and v then address pixels at box scale.
        int textureWidth = node.m_128441_("textureWidth")
                ? Mth.m_14045_(node.m_128451_("textureWidth"), 1, 8192)
                : Math.max(1, w);
        int textureHeight = node.m_128441_("textureHeight")
                ? Mth.m_14045_(node.m_128451_("textureHeight"), 1, 8192)
                : Math.max(1, h);
        // u and v are clamped inside the texture so at least one source pixel remains; NaN or
        // infinite values fall back to 0.
        float u = Mth.m_14036_(finiteFloat(node, "u", 0.0F), 0.0F, textureWidth - 1.0F);
        float v = Mth.m_14036_(finiteFloat(node, "v", 0.0F), 0.0F, textureHeight - 1.0F);
        // The remaining size is what lies right of and below the start. Example: textureWidth 64
        // and u 48.5 give remainingWidth 16, so a requested sourceWidth 32 becomes 16 and the
        // default is min(w, 16).
        int remainingWidth = Math.max(1, textureWidth - (int) Math.floor(u));
        int remainingHeight = Math.max(1, textureHeight - (int) Math.floor(v));
        int sourceWidth = node.m_128441_("sourceWidth")
                ? Mth.m_14045_(node.m_128451_("sourceWidth"), 1, remainingWidth)
                : Math.min(w, remainingWidth);
        int sourceHeight = node.m_128441_("sourceHeight")
                ? Mth.m_14045_(node.m_128451_("sourceHeight"), 1, remainingHeight)
                : Math.min(h, remainingHeight);
        int tint = color(node, "tint", 0xFFFFFFFF);
        // Blending lets the tint's alpha and the texture's own alpha take effect; the shader
        // colour is the tint's RGB and alpha as 0..1 floats.
        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(
                (tint >>> 16 & 0xFF) / 255.0F,
                (tint >>> 8 & 0xFF) / 255.0F,
                (tint & 0xFF) / 255.0F,
                (tint >>> 24 & 0xFF) / 255.0F);
        graphics.m_280411_(texture, x, y, w, h, u, v,
                sourceWidth, sourceHeight, textureWidth, textureHeight);
        // Resetting the shader colour and blending keeps the tint from carrying over to whatever
        // is drawn next.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    /**
     * Stretches a texture region into the box while keeping its corners unscaled: the region is
     * cut into a 3x3 grid with square corners of side slice, edges stretch along one axis and the
     * centre both ways.
     */
    private static void nineSlice(GuiGraphics graphics, CompoundTag node,
                                  int x, int y, int w, int h) {
        ResourceLocation texture = ResourceLocation.m_135820_(node.m_128461_("texture"));
        if (texture == null || w <= 0 || h <= 0) {
            return;
        }
        int textureWidth = node.m_128441_("textureWidth")
                ? Mth.m_14045_(node.m_128451_("textureWidth"), 1, 8192)
                : Math.max(1, w);
        int textureHeight = node.m_128441_("textureHeight")
                ? Mth.m_14045_(node.m_128451_("textureHeight"), 1, 8192)
                : Math.max(1, h);
        // Unlike image, u and v are whole pixels here, and the default source size runs from u/v
        // to the texture's far edge.
        int sourceX = node.m_128441_("u")
                ? Mth.m_14045_(node.m_128451_("u"), 0, textureWidth - 1)
                : 0;
        int sourceY = node.m_128441_("v")
                ? Mth.m_14045_(node.m_128451_("v"), 0, textureHeight - 1)
                : 0;
        int sourceWidth = node.m_128441_("sourceWidth")
                ? Mth.m_14045_(node.m_128451_("sourceWidth"), 1, textureWidth - sourceX)
                : textureWidth - sourceX;
        int sourceHeight = node.m_128441_("sourceHeight")
                ? Mth.m_14045_(node.m_128451_("sourceHeight"), 1, textureHeight - sourceY)
                : textureHeight - sourceY;
        // A region under 3 pixels on either side cannot hold two corners and a middle, so it is
        // stretched whole over the box, without the blend and tint set below.
        if (sourceWidth < 3 || sourceHeight < 3) {
            blitRegion(graphics, texture, x, y, w, h, sourceX, sourceY,
                    sourceWidth, sourceHeight, textureWidth, textureHeight);
            return;
        }
        // slice is capped so the two corners leave at least one middle pixel: a 16x10 region gives
        // maxSlice (10-1)/2=4, and the default is at most 4.
        int maxSlice = Math.max(1, (Math.min(sourceWidth, sourceHeight) - 1) / 2);
        int slice = node.m_128441_("slice")
                ? Mth.m_14045_(node.m_128451_("slice"), 1, maxSlice)
                : Math.min(4, maxSlice);
        // Destination corners shrink when the box is smaller than two slices: w=6 with slice 4
        // gives left 3 and right 3, leaving no middle column, and each corner squeezes a full
        // slice into 3 pixels.
        int left = Math.min(slice, w / 2);
        int right = Math.min(slice, w - left);
        int top = Math.min(slice, h / 2);
        int bottom = Math.min(slice, h - top);
        int tint = color(node, "tint", 0xFFFFFFFF);

        RenderSystem.enableBlend();
        RenderSystem.setShaderColor(
                (tint >>> 16 & 0xFF) / 255.0F,
                (tint >>> 8 & 0xFF) / 255.0F,
                (tint & 0xFF) / 255.0F,
                (tint >>> 24 & 0xFF) / 255.0F);
        // Corners come first, then top and bottom edges, left and right edges, and the centre;
        // middle pieces whose destination size is 0 are skipped by blitRegion.
        blitRegion(graphics, texture, x, y, left, top,
                sourceX, sourceY, slice, slice, textureWidth, textureHeight);
        blitRegion(graphics, texture, x + w - right, y, right, top,
                sourceX + sourceWidth - slice, sourceY, slice, slice,
                textureWidth, textureHeight);
        blitRegion(graphics, texture, x, y + h - bottom, left, bottom,
                sourceX, sourceY + sourceHeight - slice, slice, slice,
                textureWidth, textureHeight);
        blitRegion(graphics, texture, x + w - right, y + h - bottom, right, bottom,
                sourceX + sourceWidth - slice, sourceY + sourceHeight - slice,
                slice, slice, textureWidth, textureHeight);
        blitRegion(graphics, texture, x + left, y, Math.max(0, w - left - right), top,
                sourceX + slice, sourceY, Math.max(1, sourceWidth - slice * 2),
                slice, textureWidth, textureHeight);
        blitRegion(graphics, texture, x + left, y + h - bottom,
                Math.max(0, w - left - right), bottom, sourceX + slice,
                sourceY + sourceHeight - slice, Math.max(1, sourceWidth - slice * 2),
                slice, textureWidth, textureHeight);
        blitRegion(graphics, texture, x, y + top, left, Math.max(0, h - top - bottom),
                sourceX, sourceY + slice, slice, Math.max(1, sourceHeight - slice * 2),
                textureWidth, textureHeight);
        blitRegion(graphics, texture, x + w - right, y + top, right,
                Math.max(0, h - top - bottom), sourceX + sourceWidth - slice,
                sourceY + slice, slice, Math.max(1, sourceHeight - slice * 2),
                textureWidth, textureHeight);
        blitRegion(graphics, texture, x + left, y + top,
                Math.max(0, w - left - right), Math.max(0, h - top - bottom),
                sourceX + slice, sourceY + slice, Math.max(1, sourceWidth - slice * 2),
                Math.max(1, sourceHeight - slice * 2), textureWidth, textureHeight);
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    /**
     * Skips empty destination rectangles so nine-slice pieces that collapse to nothing are not
     * drawn.
     */
    private static void blitRegion(GuiGraphics graphics, ResourceLocation texture,
                                   int x, int y, int width, int height,
                                   int u, int v, int sourceWidth, int sourceHeight,
                                   int textureWidth, int textureHeight) {
        if (width <= 0 || height <= 0) {
            return;
        }
        graphics.m_280411_(texture, x, y, width, height, u, v,
                sourceWidth, sourceHeight, textureWidth, textureHeight);
    }

    private static void progress(GuiGraphics graphics, Font font, CompoundTag node,
                                 int x, int y, int w, int h) {
        double minimum = finiteNumber(node, "min", 0.0D);
        double maximum = finiteNumber(node, "max", 1.0D);
        double value = finiteNumber(node, "value", minimum);
        // Equal min and max give an empty bar instead of dividing by zero; otherwise the ratio is
        // clamped, so out-of-range values show empty or full. Example: min 0, max 200, value 50
        // gives 0.25, filling 25 px of a 100 px inner width.
        double ratio = maximum == minimum ? 0.0D
                : Mth.m_14008_((value - minimum) / (maximum - minimum), 0.0D, 1.0D);
        // The frame is a full-box border fill overdrawn by the background inset by borderWidth; an
        // absent borderWidth reads as 0, leaving no visible frame.
        int border = Mth.m_14045_(node.m_128451_("borderWidth"), 0, 8);
        graphics.m_280509_(x, y, x + w, y + h, color(node, "borderColor", 0xFF5A5D66));
        graphics.m_280509_(x + border, y + border, x + w - border, y + h - border,
                color(node, "backgroundColor", 0xFF111217));
        int innerWidth = Math.max(0, w - border * 2);
        int innerHeight = Math.max(0, h - border * 2);
        // Direction is where the fill grows toward: up fills from the bottom, down from the top,
        // left from the right edge, and anything else, including an absent key, from the left.
        String direction = node.m_128461_("direction");
        if ("up".equals(direction)) {
            int fill = (int) Math.round(innerHeight * ratio);
            graphics.m_280509_(x + border, y + border + innerHeight - fill,
                    x + border + innerWidth, y + border + innerHeight,
                    color(node, "fillColor", 0xFFE1BF58));
        } else if ("down".equals(direction)) {
            int fill = (int) Math.round(innerHeight * ratio);
            graphics.m_280509_(x + border, y + border, x + border + innerWidth,
                    y + border + fill, color(node, "fillColor", 0xFFE1BF58));
        } else if ("left".equals(direction)) {
            int fill = (int) Math.round(innerWidth * ratio);
            graphics.m_280509_(x + border + innerWidth - fill, y + border,
                    x + border + innerWidth, y + border + innerHeight,
                    color(node, "fillColor", 0xFFE1BF58));
        } else {
            graphics.m_280509_(x + border, y + border,
                    x + border + (int) Math.round(innerWidth * ratio),
                    y + border + innerHeight, color(node, "fillColor", 0xFFE1BF58));
        }
        // The label is centred horizontally on the bar and vertically by line height, at least 1
        // px below the top.
        String label = node.m_128461_("text");
        if (!label.isBlank()) {
            graphics.m_280137_(font, label, x + w / 2, y + Math.max(1,
                    (h - font.f_92713_) / 2), color(node, "textColor", 0xFFFFFFFF));
        }
    }

    private static void checkbox(GuiGraphics graphics, Font font, CompoundTag node,
                                 int x, int y, int w, int h, boolean hovered) {
        // boxSize is clamped to 10..64 and defaults to 18 but never exceeds h. The box is three
        // nested fills: the border, a face inset 2 px, and when checked a mark inset 5 px.
        int size = Math.min(h, node.m_128441_("boxSize")
                ? Mth.m_14045_(node.m_128451_("boxSize"), 10, 64) : 18);
        graphics.m_280509_(x, y + (h - size) / 2, x + size, y + (h + size) / 2,
                hovered ? color(node, "hoverBorderColor", 0xFFE1BF58)
                        : color(node, "borderColor", 0xFF645636));
        graphics.m_280509_(x + 2, y + (h - size) / 2 + 2,
                x + size - 2, y + (h + size) / 2 - 2,
                color(node, "color", 0xFF17181D));
        if (node.m_128471_("checked")) {
            graphics.m_280509_(x + 5, y + (h - size) / 2 + 5,
                    x + size - 5, y + (h + size) / 2 - 5,
                    color(node, "checkColor", 0xFFE1BF58));
        }
        // The label sits 8 px right of the box, drawn even when empty, without shadow.
        graphics.m_280056_(font, node.m_128461_("text"), x + size + 8,
                y + Math.max(1, (h - font.f_92713_) / 2),
                color(node, "textColor", 0xFFF0EEE8), false);
    }

    private static void slider(GuiGraphics graphics, Font font, CompoundTag node,
                               int x, int y, int w, int h, boolean hovered) {
        double minimum = finiteNumber(node, "min", 0.0D);
        double maximum = finiteNumber(node, "max", 1.0D);
        double value = finiteNumber(node, "value", minimum);
        double ratio = maximum == minimum ? 0.0D
                : Mth.m_14008_((value - minimum) / (maximum - minimum), 0.0D, 1.0D);
        // The track is a 4 px bar at mid height filled up to the value; the handle is 9 px wide,
        // centred on the fill end and inset 2 px top and bottom.
        int trackY = y + h / 2 - 2;
        graphics.m_280509_(x, trackY, x + w, trackY + 4,
                color(node, "trackColor", 0xFF444650));
        graphics.m_280509_(x, trackY, x + (int) Math.round(w * ratio), trackY + 4,
                color(node, "fillColor", 0xFFE1BF58));
        int handleX = x + (int) Math.round(w * ratio);
        graphics.m_280509_(handleX - 4, y + 2, handleX + 5, y + h - 2,
                hovered ? color(node, "hoverHandleColor", 0xFFFFE9A5)
                        : color(node, "handleColor", 0xFFE1BF58));
        String label = node.m_128461_("text");
        if (!label.isBlank()) {
            // The label is drawn above the given rectangle, one line height plus 2 px above y.
            graphics.m_280056_(font, label, x, y - font.f_92713_ - 2,
                    color(node, "textColor", 0xFFF0EEE8), false);
        }
    }

    /**
     * Half-open test, so the right and bottom edges are outside. Summing in long stops x+w from
     * overflowing int, and empty boxes never count as hovered.
     */
    private static boolean inside(int x, int y, int w, int h, int mouseX, int mouseY) {
        return w > 0 && h > 0
                && mouseX >= x && mouseX < (long) x + w
                && mouseY >= y && mouseY < (long) y + h;
    }

    /**
     * Tag type 99 accepts any numeric tag, so ints and floats both read as doubles; absent,
     * non-numeric, NaN and infinite values give the fallback.
     */
    private static double finiteNumber(CompoundTag node, String key, double fallback) {
        if (!node.m_128425_(key, 99)) {
            return fallback;
        }
        double value = node.m_128459_(key);
        return Double.isFinite(value) ? value : fallback;
    }

    private static float finiteFloat(CompoundTag node, String key, float fallback) {
        if (!node.m_128425_(key, 99)) {
            return fallback;
        }
        float value = node.m_128457_(key);
        return Float.isFinite(value) ? value : fallback;
    }

    /**
     * Colours are ARGB ints read from any numeric tag; only a missing or non-numeric key gives the
     * fallback, so an explicit 0 stays fully transparent black.
     */
    private static int color(CompoundTag node, String key, int fallback) {
        return node.m_128425_(key, 99) ? node.m_128451_(key) : fallback;
    }
}
