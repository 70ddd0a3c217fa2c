// Stand-in for Minecraft's net.minecraft.world.item.Items, not the game's code.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item f_41852_ = item("air");
    public static final Item f_42127_ = item("barrier");
    public static final Item f_42680_ = item("player_head");

    private Items() {
    }

    /**
     * Looks each item up in the registry, where the game's Items creates and registers it.
     */
    private static Item item(String path) {
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("minecraft", path));
    }
}
