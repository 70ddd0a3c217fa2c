// Stand-in for Minecraft's net.minecraft.network.Connection, not the game's code: the in-memory link
// between the game and its server player; at login it notes the channels that exist then.
package net.minecraft.network;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Connection {
    private ServerPlayer player;
    private List<SimpleChannel> channels = List.of();

    public void login(ServerPlayer player) {
        this.player = player;
        channels = NetworkRegistry.agreedChannels();
    }

    /**
     * Stays true after login; Minecraft's goes false once closed.
     */
    public boolean m_129536_() {
        return player != null;
    }

    public ServerPlayer player() {
        return player;
    }

    public boolean noted(SimpleChannel channel) {
        return channels.contains(channel);
    }
}
