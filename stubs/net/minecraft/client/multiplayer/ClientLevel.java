// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientLevel, not the game's code: the
// players in the world.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;

public final class ClientLevel {
    private final List<AbstractClientPlayer> players;

    public ClientLevel(List<AbstractClientPlayer> players) {
        this.players = players;
    }

    public List<AbstractClientPlayer> m_6907_() {
        return players;
    }
}
