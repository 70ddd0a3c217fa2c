// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries, not the game's code: the
// item registry, with air, barrier, player head and a handful of common items.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final DefaultedRegistry<Item> f_257033_ = new DefaultedRegistry<>(Item::new,
            "air", "barrier", "player_head", "stone", "dirt", "diamond", "apple", "bread", "oak_log");

    private BuiltInRegistries() {
    }
}
