// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager, not the game's code:
// the textures registered by location.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();

    public void m_118495_(ResourceLocation location, DynamicTexture texture) {
        DynamicTexture previous = textures.put(location, texture);
        if (previous != null && previous != texture) {
            previous.close();
        }
    }

    public void m_118513_(ResourceLocation location) {
        DynamicTexture texture = textures.remove(location);
        if (texture != null) {
            texture.close();
        }
    }

    public Map<ResourceLocation, DynamicTexture> registered() {
        return Map.copyOf(textures);
    }
}
