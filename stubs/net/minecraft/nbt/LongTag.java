// Stand-in for Minecraft's net.minecraft.nbt.LongTag, not the game's code.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    public byte id() {
        return 4;
    }

    public Number number() {
        return value;
    }
}
