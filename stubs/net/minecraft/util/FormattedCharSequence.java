// Stand-in for Minecraft's net.minecraft.util.FormattedCharSequence, not the game's code: the text of
// one line with the style of each of its characters.
package net.minecraft.util;

import java.util.List;

import net.minecraft.network.chat.Style;

public record FormattedCharSequence(String text, List<Style> styles) {
    public FormattedCharSequence slice(int start, int end) {
        return new FormattedCharSequence(text.substring(start, end), List.copyOf(styles.subList(start, end)));
    }

    // Runs of one style, each styled run shown as {style}text{}.
    @Override
    public String toString() {
        StringBuilder shown = new StringBuilder();
        Style current = Style.f_131099_;
        for (int i = 0; i < text.length(); i++) {
            if (styles.get(i) != current) {
                current = styles.get(i);
                shown.append('{').append(current).append('}');
            }
            shown.append(text.charAt(i));
        }
        return current == Style.f_131099_ ? shown.toString() : shown.append("{}").toString();
    }
}
