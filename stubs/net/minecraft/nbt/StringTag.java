// Stand-in for Minecraft's net.minecraft.nbt.StringTag, not the game's code.
package net.minecraft.nbt;

public record StringTag(String value) implements Tag {
    public byte id() {
        return 8;
    }

    @Override
    public String toString() {
        return '"' + value + '"';
    }
}
