// Stand-in for Minecraft's net.minecraft.nbt.ListTag, not the game's code: tags in order.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

public final class ListTag implements Tag {
    private final List<Tag> tags = new ArrayList<>();

    public byte id() {
        return 9;
    }

    /**
     * Any tag is added here; Minecraft's ListTag throws when its type differs from the list's
     * elements.
     */
    public void add(Tag tag) {
        tags.add(tag);
    }

    public int size() {
        return tags.size();
    }

    boolean holds(int type) {
        return tags.isEmpty() || tags.get(0).id() == type;
    }

    public String m_128778_(int index) {
        return get(index) instanceof StringTag tag ? tag.value() : "";
    }

    public CompoundTag m_128728_(int index) {
        return get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    private Tag get(int index) {
        return index >= 0 && index < tags.size() ? tags.get(index) : null;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        tags.forEach(tag -> copy.add(tag.m_6426_()));
        return copy;
    }
}
