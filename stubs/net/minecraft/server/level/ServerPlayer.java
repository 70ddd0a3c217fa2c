// Stand-in for Minecraft's net.minecraft.server.level.ServerPlayer, not the game's code: the server's
// twin of the player, reached through its connection.
package net.minecraft.server.level;

import net.minecraft.network.Connection;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public final class ServerPlayer {
    public final ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(Connection connection) {
        f_8906_ = new ServerGamePacketListenerImpl(connection);
    }
}
