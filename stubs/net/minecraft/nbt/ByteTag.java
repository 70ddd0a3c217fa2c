// Stand-in for Minecraft's net.minecraft.nbt.ByteTag, not the game's code.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    public byte id() {
        return 1;
    }

    public Number number() {
        return value;
    }
}
