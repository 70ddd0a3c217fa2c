// Stand-in for Minecraft's net.minecraft.nbt.DoubleTag, not the game's code.
package net.minecraft.nbt;

/**
 * Record equality uses Double.compare, so NaN equals NaN; Minecraft's uses ==.
 */
public record DoubleTag(double value) implements NumericTag {
    public byte id() {
        return 6;
    }

    public Number number() {
        return value;
    }
}
