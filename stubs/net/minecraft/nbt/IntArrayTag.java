// Stand-in for Minecraft's net.minecraft.nbt.IntArrayTag, not the game's code.
package net.minecraft.nbt;

/**
 * Equality compares array identity here; Minecraft's compares contents.
 */
public record IntArrayTag(int[] value) implements Tag {
    public byte id() {
        return 11;
    }

    @Override
    public IntArrayTag m_6426_() {
        return new IntArrayTag(value.clone());
    }
}
