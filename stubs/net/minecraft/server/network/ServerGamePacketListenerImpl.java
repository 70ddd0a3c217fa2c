// Stand-in for Minecraft's net.minecraft.server.network.ServerGamePacketListenerImpl, not the game's
// code: the server's end of a player's connection.
package net.minecraft.server.network;

import net.minecraft.network.Connection;

public final class ServerGamePacketListenerImpl {
    public final Connection f_9742_;

    public ServerGamePacketListenerImpl(Connection connection) {
        f_9742_ = connection;
    }
}
