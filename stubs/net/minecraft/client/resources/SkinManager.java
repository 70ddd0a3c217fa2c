// Stand-in for Minecraft's net.minecraft.client.resources.SkinManager, not the game's code: the skin
// service is not rebuilt; a request is answered at once with a skin location of this stand-in's own.
package net.minecraft.client.resources;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import net.minecraft.resources.ResourceLocation;

public final class SkinManager {
    public static ResourceLocation location(GameProfile profile) {
        return new ResourceLocation("minecraft", "skins/" + profile.getId());
    }

    // No texture data is fetched, so the callback gets none.
    public void m_118817_(GameProfile profile, SkinTextureCallback callback, boolean requireSecure) {
        // Answers at once; Minecraft's answers later, after fetching.
        callback.onSkinTextureAvailable(MinecraftProfileTexture.Type.SKIN, location(profile), null);
    }

    public interface SkinTextureCallback {
        void onSkinTextureAvailable(MinecraftProfileTexture.Type type, ResourceLocation location,
                                    MinecraftProfileTexture texture);
    }
}
