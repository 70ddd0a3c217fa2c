// Stand-in for Minecraft's net.minecraft.world.item.Item, not the game's code: an item, known by its id.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class Item {
    private final ResourceLocation id;

    public Item(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Gives namespace and path; Minecraft's gives the path only.
        return id.toString();
    }
}
