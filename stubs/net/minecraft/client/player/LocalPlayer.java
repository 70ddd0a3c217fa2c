// Stand-in for Minecraft's net.minecraft.client.player.LocalPlayer, not the game's code: the player at
// this client, with its connection.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientPacketListener;

public final class LocalPlayer extends AbstractClientPlayer {
    public final ClientPacketListener f_108617_;

    public LocalPlayer(GameProfile profile, ClientPacketListener connection) {
        super(profile);
        f_108617_ = connection;
    }
}
