// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag, not the game's code: named tags. A missing
// key, or a value of another kind, reads as 0, "", false, an empty array or a new empty list.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class CompoundTag implements Tag {
    private static final int ANY_NUMBER = 99;
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public byte id() {
        return 10;
    }

    public void put(String key, Tag tag) {
        tags.put(key, tag);
    }

    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        return tag != null && (tag.id() == type || type == ANY_NUMBER && tag instanceof NumericTag);
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag tag ? tag.number() : 0;
    }

    public int m_128451_(String key) {
        return number(key).intValue();
    }

    public boolean m_128471_(String key) {
        return number(key).byteValue() != 0;
    }

    public double m_128459_(String key) {
        return number(key).doubleValue();
    }

    public float m_128457_(String key) {
        return number(key).floatValue();
    }

    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag tag ? tag.value() : "";
    }

    public byte[] m_128463_(String key) {
        return tags.get(key) instanceof ByteArrayTag tag ? tag.value() : new byte[0];
    }

    public ListTag m_128437_(String key, int elementType) {
        return tags.get(key) instanceof ListTag list && list.holds(elementType) ? list : new ListTag();
    }

    /**
     * A missing key or an entry that is not four ints gives a UUID built from the default array
     * here, where Minecraft's getUUID throws.
     */
    public UUID getUUID(String key) {
        int[] parts = tags.get(key) instanceof IntArrayTag tag && tag.value().length == 4
                ? tag.value() : new int[4];
        return new UUID((long) parts[0] << 32 | parts[1] & 0xFFFFFFFFL,
                (long) parts[2] << 32 | parts[3] & 0xFFFFFFFFL);
    }

    public void m_128359_(String key, String value) {
        put(key, new StringTag(value));
    }

    public void m_128405_(String key, int value) {
        put(key, new IntTag(value));
    }

    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        put(key, new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.put(key, tag.m_6426_()));
        return copy;
    }

    @Override
    public String toString() {
        // Prints the map's own form, key=value, rather than Minecraft's SNBT text.
        return tags.toString();
    }
}
