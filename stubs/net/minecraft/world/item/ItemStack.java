// Stand-in for Minecraft's net.minecraft.world.item.ItemStack, not the game's code: an item and the
// tag made when it is first asked for.
package net.minecraft.world.item;

import net.minecraft.nbt.CompoundTag;

public final class ItemStack {
    private final Item item;
    private CompoundTag tag;

    public ItemStack(Item item) {
        this.item = item;
    }

    public CompoundTag m_41784_() {
        if (tag == null) {
            tag = new CompoundTag();
        }
        return tag;
    }

    @Override
    public String toString() {
        // Minecraft's shows count and item, not the tag.
        return tag == null ? item.toString() : item + " " + tag;
    }
}
