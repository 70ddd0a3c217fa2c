// Stand-in for Minecraft's net.minecraft.nbt.Tag, not the game's code: one value of a kind,
// serializable so that FriendlyByteBuf can carry it as bytes.
package net.minecraft.nbt;

import java.io.Serializable;

public interface Tag extends Serializable {
    byte id();

    default Tag m_6426_() {
        return this;
    }
}
