// Stand-in for Minecraft's net.minecraft.client.multiplayer.PlayerInfo, not the game's code: a tab-list
// entry.
package net.minecraft.client.multiplayer;

import com.mojang.authlib.GameProfile;

import net.minecraft.resources.ResourceLocation;

public final class PlayerInfo {
    private final GameProfile profile;
    private final ResourceLocation skin;

    public PlayerInfo(GameProfile profile, ResourceLocation skin) {
        this.profile = profile;
        this.skin = skin;
    }

    public GameProfile m_105312_() {
        return profile;
    }

    /**
     * Returns the constructor's skin, even null; the game's entry falls back to a default skin.
     */
    public ResourceLocation m_105337_() {
        return skin;
    }
}
