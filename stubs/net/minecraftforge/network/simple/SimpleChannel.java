// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel, not Forge's code: every message
// crosses the connection as bytes (its index, then what its encoder writes), is decoded on the other
// side and handed to its handler.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public final class SimpleChannel {
    private final Map<Class<?>, Integer> indices = new HashMap<>();
    private final Map<Integer, Message<?>> messages = new HashMap<>();

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                              Optional<NetworkDirection> direction) {
        void handle(FriendlyByteBuf buffer, ServerPlayer sender) {
            M message = decoder.apply(buffer);
            NetworkEvent.Context context = new NetworkEvent.Context(sender);
            handler.accept(message, () -> context);
        }
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
            Optional<NetworkDirection> direction) {
        indices.put(type, index);
        messages.put(index, new Message<>(encoder, decoder, handler, direction));
    }

    public boolean isRemotePresent(Connection connection) {
        return connection.noted(this);
    }

    public <M> void sendToServer(M message) {
        ClientPacketListener listener = Minecraft.m_91087_().m_91403_();
        if (listener == null || !listener.connection().m_129536_()) {
            throw new IllegalStateException("No open connection to the server");
        }
        deliver(message, NetworkDirection.PLAY_TO_SERVER, listener.connection().player());
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (!target.player().f_8906_.f_9742_.m_129536_()) {
            throw new IllegalStateException("No open connection to the player");
        }
        deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Integer index = indices.get(message.getClass());
        Message<M> registered = index == null ? null : (Message<M>) messages.get(index);
        // Sending an unregistered class or in a disallowed direction throws here; Forge throws
        // IllegalArgumentException for the former and logs and drops the latter on receipt.
        if (registered == null || registered.direction().orElse(direction) != direction) {
            throw new IllegalStateException(message.getClass().getSimpleName() + " may not go " + direction);
        }
        FriendlyByteBuf out = new FriendlyByteBuf();
        out.writeByte(index);
        registered.encoder().accept(message, out);
        FriendlyByteBuf in = new FriendlyByteBuf(out.toByteArray());
        // Decoding and handling run at once on the sender's thread; Forge carries the bytes over
        // the connection to the other side.
        messages.get((int) in.readByte()).handle(in, sender);
    }
}
