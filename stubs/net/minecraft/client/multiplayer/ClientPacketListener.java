// Stand-in for Minecraft's net.minecraft.client.multiplayer.ClientPacketListener, not the game's code:
// the client's end of the connection and its tab list.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.Connection;

public final class ClientPacketListener {
    private final Connection connection;
    private final List<PlayerInfo> tabList;

    public ClientPacketListener(Connection connection, List<PlayerInfo> tabList) {
        this.connection = connection;
        this.tabList = tabList;
    }

    public Connection connection() {
        return connection;
    }

    public PlayerInfo m_104949_(UUID id) {
        return tabList.stream().filter(info -> info.m_105312_().getId().equals(id)).findFirst().orElse(null);
    }

    public Collection<PlayerInfo> m_105142_() {
        return tabList;
    }
}
