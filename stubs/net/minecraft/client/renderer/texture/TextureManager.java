// Stand-in for Minecraft's net.minecraft.client.renderer.texture.TextureManager, not the game's code:
// the textures registered by location. It writes a line to the game's stream each time one is
// registered or released.
package net.minecraft.client.renderer.texture;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();
    private final PrintStream out;

    public TextureManager(PrintStream out) {
        this.out = out;
    }

    public void m_118495_(ResourceLocation location, DynamicTexture texture) {
        DynamicTexture previous = textures.put(location, texture);
        if (previous != null && previous != texture) {
            previous.close();
        }
        out.println("texture registered " + location + " " + texture.size());
    }

    public void m_118513_(ResourceLocation location) {
        DynamicTexture texture = textures.remove(location);
        if (texture != null) {
            texture.close();
            out.println("texture released " + location);
        }
    }

    public Map<ResourceLocation, DynamicTexture> registered() {
        return Map.copyOf(textures);
    }
}
