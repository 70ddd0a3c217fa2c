// Stand-in for Minecraft's net.minecraft.network.chat.Style, not the game's code: a colour and decorations.
package net.minecraft.network.chat;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;

public final class Style {
    public static final Style f_131099_ = new Style(EnumSet.noneOf(ChatFormatting.class));
    private final Set<ChatFormatting> formats;

    private Style(Set<ChatFormatting> formats) {
        this.formats = formats;
    }

    public Style m_131157_(ChatFormatting format) {
        if (format == ChatFormatting.RESET) {
            return f_131099_;
        }
        EnumSet<ChatFormatting> next = EnumSet.noneOf(ChatFormatting.class);
        next.addAll(formats);
        if (format.isColor()) {
            next.removeIf(ChatFormatting::isColor);
        }
        next.add(format);
        return new Style(next);
    }

    public boolean bold() {
        return formats.contains(ChatFormatting.BOLD);
    }

    @Override
    public String toString() {
        // Prints only the lowercase format names joined by commas, unlike the game's Style, which
        // lists each field.
        return formats.stream().map(format -> format.name().toLowerCase(Locale.ROOT))
                .collect(Collectors.joining(","));
    }
}
