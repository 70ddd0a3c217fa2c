// Stand-in for Minecraft's net.minecraft.network.chat.Component, not the game's code: styled text.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.util.FormattedCharSequence;

public interface Component {
    FormattedCharSequence m_7532_();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    static MutableComponent m_237119_() {
        return new MutableComponent("");
    }

    // Reads JSON text: a string is a literal, an object has "text", a colour, decorations and
    // "extra" parts, an array is its first part with the rest appended, null is null.
    final class Serializer {
        private static final Map<String, ChatFormatting> DECORATIONS = Map.of(
                "bold", ChatFormatting.BOLD, "italic", ChatFormatting.ITALIC,
                "underlined", ChatFormatting.UNDERLINE, "strikethrough", ChatFormatting.STRIKETHROUGH,
                "obfuscated", ChatFormatting.OBFUSCATED);

        private Serializer() {
        }

        public static MutableComponent m_130701_(String json) {
            return read(JsonParser.parseString(json));
        }

        private static MutableComponent read(JsonElement element) {
            if (element.isJsonNull()) {
                return null;
            }
            if (element.isJsonPrimitive()) {
                return m_237113_(element.getAsString());
            }
            if (element.isJsonArray()) {
                // An empty array gives null here; Minecraft throws JsonParseException.
                MutableComponent first = null;
                for (JsonElement part : element.getAsJsonArray()) {
                    if (first == null) {
                        first = read(part);
                    } else {
                        first.m_7220_(read(part));
                    }
                }
                return first;
            }
            JsonObject object = element.getAsJsonObject();
            // Minecraft also reads translate, score, selector, keybind and nbt, and throws
            // JsonParseException if neither they nor text appear; here text defaults to empty.
            MutableComponent result = m_237113_(object.has("text") ? object.get("text").getAsString() : "");
            Style style = Style.f_131099_;
            if (object.has("color")) {
                String color = object.get("color").getAsString().toUpperCase(Locale.ROOT);
                // Minecraft also accepts hex colours such as "#FF0000"; here they are ignored.
                for (ChatFormatting format : ChatFormatting.values()) {
                    if (format.isColor() && format.name().equals(color)) {
                        style = style.m_131157_(format);
                    }
                }
            }
            for (Map.Entry<String, ChatFormatting> decoration : DECORATIONS.entrySet()) {
                if (object.has(decoration.getKey()) && object.get(decoration.getKey()).getAsBoolean()) {
                    style = style.m_131157_(decoration.getValue());
                }
            }
            result.m_6270_(style);
            if (object.has("extra")) {
                object.getAsJsonArray("extra").forEach(part -> result.m_7220_(read(part)));
            }
            return result;
        }
    }
}
