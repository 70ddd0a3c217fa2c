// Stand-in for Minecraft's net.minecraft.nbt.ByteArrayTag, not the game's code.
package net.minecraft.nbt;

/**
 * Equality compares array identity here; Minecraft's compares contents.
 */
public record ByteArrayTag(byte[] value) implements Tag {
    public byte id() {
        return 7;
    }

    @Override
    public ByteArrayTag m_6426_() {
        return new ByteArrayTag(value.clone());
    }
}
