// Stand-in for Minecraft's net.minecraft.nbt.IntTag, not the game's code.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    public byte id() {
        return 3;
    }

    public Number number() {
        return value;
    }
}
