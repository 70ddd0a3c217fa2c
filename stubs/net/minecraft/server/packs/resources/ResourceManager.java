// Stand-in for Minecraft's net.minecraft.server.packs.resources.ResourceManager, not the game's code:
// the resources are the class path's assets/<namespace>/<path>.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public final class ResourceManager {
    public Optional<URL> m_213713_(ResourceLocation location) {
        return Optional.ofNullable(ResourceManager.class.getClassLoader()
                .getResource("assets/" + location.toString().replace(':', '/')));
    }
}
