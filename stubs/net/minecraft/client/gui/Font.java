// Stand-in for Minecraft's net.minecraft.client.gui.Font, not the game's code: a fixed-width font,
// every character six pixels wide (bold one more), lines nine pixels high.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public final class Font {
    private static final int ADVANCE = 6;
    public final int f_92713_ = 9;

    private static int advance(Style style) {
        return style.bold() ? ADVANCE + 1 : ADVANCE;
    }

    public int m_92852_(Component text) {
        return m_92724_(text.m_7532_());
    }

    public int m_92724_(FormattedCharSequence line) {
        return line.styles().stream().mapToInt(Font::advance).sum();
    }

    public String m_92834_(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / ADVANCE)));
    }

    // Breaks at line breaks and at the last space that fits; a word longer than the width is cut.
    public List<FormattedCharSequence> m_92923_(Component text, int width) {
        FormattedCharSequence all = text.m_7532_();
        String chars = all.text();
        List<FormattedCharSequence> lines = new ArrayList<>();
        int start = 0;
        while (true) {
            int end = start;
            int lastSpace = -1;
            int used = 0;
            while (end < chars.length() && chars.charAt(end) != '\n') {
                int next = advance(all.styles().get(end));
                if (used + next > width && end > start) {
                    break;
                }
                if (chars.charAt(end) == ' ') {
                    lastSpace = end;
                }
                used += next;
                end++;
            }
            if (end < chars.length() && " \n".indexOf(chars.charAt(end)) < 0 && lastSpace > start) {
                end = lastSpace;
            }
            lines.add(all.slice(start, end));
            if (end >= chars.length()) {
                return lines;
            }
            start = " \n".indexOf(chars.charAt(end)) >= 0 ? end + 1 : end;
        }
    }
}
