// Stand-in for Minecraft's net.minecraft.network.chat.MutableComponent, not the game's code: a literal
// with a style and appended parts; a part without a style of its own takes this one's.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.util.FormattedCharSequence;

public final class MutableComponent implements Component {
    private final String text;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_6270_(Style style) {
        this.style = style;
        return this;
    }

    public FormattedCharSequence m_7532_() {
        StringBuilder all = new StringBuilder(text);
        List<Style> styles = new ArrayList<>(Collections.nCopies(text.length(), style));
        for (Component sibling : siblings) {
            FormattedCharSequence part = sibling.m_7532_();
            all.append(part.text());
            part.styles().forEach(own -> styles.add(own == Style.f_131099_ ? style : own));
        }
        return new FormattedCharSequence(all.toString(), styles);
    }
}
