// Stand-in for Minecraft's net.minecraft.nbt.FloatTag, not the game's code.
package net.minecraft.nbt;

/**
 * Record equality uses Float.compare, so NaN equals NaN; Minecraft's uses ==.
 */
public record FloatTag(float value) implements NumericTag {
    public byte id() {
        return 5;
    }

    public Number number() {
        return value;
    }
}
