// Stand-in for Minecraft's net.minecraft.ChatFormatting, not the game's code: the sixteen colours,
// the decorations and RESET, each with its formatting code.
package net.minecraft;

public enum ChatFormatting {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'),
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
    OBFUSCATED('k'), BOLD('l'), STRIKETHROUGH('m'), UNDERLINE('n'), ITALIC('o'), RESET('r');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    public boolean isColor() {
        return ordinal() <= WHITE.ordinal();
    }

    /**
     * Upper-case codes give null here; the game lowercases the code first.
     */
    public static ChatFormatting m_126645_(char code) {
        for (ChatFormatting format : values()) {
            if (format.code == code) {
                return format;
            }
        }
        return null;
    }
}
