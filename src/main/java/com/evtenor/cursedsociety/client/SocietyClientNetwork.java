/*
 * Bridges a UI between client and server over one Forge channel with two messages. Document
 * packets go from server to client and open a screen reflectively on the client's main thread.
 * Action packets go from client to server, are rebuilt as a compound tag on the server thread and
 * handed to a handler installed from outside. init must run before anything is sent, and
 * isIntegratedClientPresent reports false until it has. The handler slot and the init flag are
 * static state shared by every caller.
 */
package com.evtenor.cursedsociety.client;

import java.util.Optional;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class SocietyClientNetwork {

    private static final Logger LOGGER = LogManager.getLogger("Cursed Society Client");
    private static final String PROTOCOL = "1";
    private static final UUID OPEN_SESSION = new UUID(0L, 0L);
    /**
     * The same limits serve twice: clean truncates to them, and the buffer write and read calls
     * enforce them. MAX_VALUE_LENGTH is 32767 characters.
     */
    private static final int MAX_ACTION_LENGTH = 160;
    private static final int MAX_VALUE_LENGTH = Short.MAX_VALUE;

    /**
     * acceptMissingOr lets a peer connect whether it lacks this channel or reports the same
     * protocol string; a different string is refused.
     */
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("cursed_society", "ui"),
            () -> PROTOCOL,
            NetworkRegistry.acceptMissingOr(PROTOCOL::equals),
            NetworkRegistry.acceptMissingOr(PROTOCOL::equals)
    );

    /**
     * This is read in ActionPacket.handle on the packet-delivery thread, so volatile makes a newly
     * installed handler visible there without locking.
     */
    private static volatile BiConsumer<ServerPlayer, CompoundTag> integratedActionHandler;
    /**
     * Set only after both messages are registered.
     */
    private static boolean initialized;

    private SocietyClientNetwork() {
    }

    /**
     * Synchronized and guarded by the flag, so repeat calls register nothing twice. Ids 0 and 1
     * are each bound to one direction.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }

        CHANNEL.registerMessage(
                0,
                OpenDocumentPacket.class,
                OpenDocumentPacket::encode,
                OpenDocumentPacket::decode,
                OpenDocumentPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_CLIENT)
        );
        CHANNEL.registerMessage(
                1,
                ActionPacket.class,
                ActionPacket::encode,
                ActionPacket::decode,
                ActionPacket::handle,
                Optional.of(NetworkDirection.PLAY_TO_SERVER)
        );
        initialized = true;
    }

    /**
     * Passing null stops dispatch. Action packets are still marked handled and simply dropped.
     */
    public static void installIntegratedActionHandler(
            BiConsumer<ServerPlayer, CompoundTag> handler
    ) {
        integratedActionHandler = handler;
    }

    public static boolean isIntegratedClientPresent(ServerPlayer player) {
        // Returns false before init, for a null player or for a null f_8906_. Otherwise the
        // connection must be non-null, m_129536_ must hold, and the remote side must have this
        // channel.
        if (!initialized || player == null || player.f_8906_ == null) {
            return false;
        }
        Connection connection = player.f_8906_.f_9742_;
        return connection != null
                && connection.m_129536_()
                && CHANNEL.isRemotePresent(connection);
    }

    /**
     * True means send returned without throwing. A null session id or an absent client returns
     * false before anything is built.
     */
    public static boolean sendDocumentFromIntegratedServer(
            ServerPlayer player,
            UUID sessionId,
            CompoundTag document
    ) {
        if (sessionId == null || !isIntegratedClientPresent(player)) {
            return false;
        }
        // A null document is replaced by an empty compound, so the receiving screen never gets
        // null.
        CompoundTag safeDocument = document == null ? new CompoundTag() : document;
        try {
            CHANNEL.send(
                    PacketDistributor.PLAYER.with(() -> player),
                    new OpenDocumentPacket(sessionId, safeDocument)
            );
            return true;
        } catch (RuntimeException error) {
            LOGGER.error("Could not send an integrated Cursed Society document", error);
            return false;
        }
    }

    public static void sendAction(UUID sessionId, String action, String value) {
        // Truncation comes before the blank check. A null action becomes "" and is dropped, as is
        // one of only spaces. A 200-character action is cut to its first 160.
        String safeAction = clean(action, MAX_ACTION_LENGTH);
        if (sessionId == null || safeAction.isBlank()) {
            return;
        }
        try {
            // A null value is sent as "".
            CHANNEL.sendToServer(new ActionPacket(sessionId, safeAction, clean(value, MAX_VALUE_LENGTH)));
        } catch (RuntimeException error) {
            // Send failures are logged at debug level and otherwise swallowed, so callers get no
            // signal.
            LOGGER.debug("Could not send a Cursed Society action because the connection is closing", error);
        }
    }

    public static void requestOpen() {
        sendAction(OPEN_SESSION, "open", "");
    }

    public record OpenDocumentPacket(UUID sessionId, CompoundTag document) {

        private static void encode(OpenDocumentPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130077_(packet.sessionId);
            // A null document is written as an empty compound, mirroring decode below.
            buffer.m_130079_(packet.document == null ? new CompoundTag() : packet.document);
        }

        private static OpenDocumentPacket decode(FriendlyByteBuf buffer) {
            UUID sessionId = buffer.m_130259_();
            CompoundTag document = buffer.m_130260_();
            return new OpenDocumentPacket(sessionId, document == null ? new CompoundTag() : document);
        }

        private static void handle(
                OpenDocumentPacket packet,
                Supplier<NetworkEvent.Context> supplier
        ) {
            NetworkEvent.Context context = supplier.get();
            // The screen is opened through enqueueWork so it runs on the main thread, not the
            // network thread.
            context.enqueueWork(() -> SocietyClientNetwork.openDocument(packet));
            context.setPacketHandled(true);
        }
    }

    public record ActionPacket(UUID sessionId, String action, String value) {

        private static void encode(ActionPacket packet, FriendlyByteBuf buffer) {
            buffer.m_130077_(packet.sessionId);
            buffer.m_130072_(
                    SocietyClientNetwork.clean(packet.action, MAX_ACTION_LENGTH),
                    MAX_ACTION_LENGTH
            );
            buffer.m_130072_(
                    SocietyClientNetwork.clean(packet.value, MAX_VALUE_LENGTH),
                    MAX_VALUE_LENGTH
            );
        }

        private static ActionPacket decode(FriendlyByteBuf buffer) {
            // Fields are read in the same order encode writes them, with the same length limits.
            return new ActionPacket(
                    buffer.m_130259_(),
                    buffer.m_130136_(MAX_ACTION_LENGTH),
                    buffer.m_130136_(MAX_VALUE_LENGTH)
            );
        }

        private static void handle(ActionPacket packet, Supplier<NetworkEvent.Context> supplier) {
            NetworkEvent.Context context = supplier.get();
            ServerPlayer sender = context.getSender();
            BiConsumer<ServerPlayer, CompoundTag> handler = integratedActionHandler;
            // With no sender, or no handler installed, the packet is discarded, yet it is still
            // marked handled below.
            if (sender != null && handler != null) {
                context.enqueueWork(() -> {
                    // The payload is built inside the queued task. Cleaning again turns any null
                    // field into an empty string.
                    CompoundTag payload = new CompoundTag();
                    payload.m_128362_("session", packet.sessionId);
                    payload.m_128359_("action", SocietyClientNetwork.clean(
                            packet.action,
                            MAX_ACTION_LENGTH
                    ));
                    payload.m_128359_("value", SocietyClientNetwork.clean(
                            packet.value,
                            MAX_VALUE_LENGTH
                    ));
                    // Catching here keeps a handler failure inside the queued task instead of
                    // letting it escape.
                    try {
                        handler.accept(sender, payload);
                    } catch (RuntimeException error) {
                        LOGGER.error("Could not process an integrated Cursed Society action", error);
                    }
                });
            }
            context.setPacketHandled(true);
        }
    }

    // The screen class is looked up by name and its static open method invoked reflectively.
    private static void openDocument(OpenDocumentPacket packet) {
        // Exceptions thrown by open arrive wrapped as reflective errors, and a missing or failing
        // screen class raises a linkage error. Both are logged instead of thrown.
        try {
            Class<?> screen = Class.forName(
                    "com.evtenor.cursedsociety.client.SocietyDocumentScreen"
            );
            screen.getMethod("open", UUID.class, CompoundTag.class)
                    .invoke(null, packet.sessionId, packet.document);
        } catch (ReflectiveOperationException | LinkageError error) {
            LOGGER.error("Could not open the Cursed Society screen", error);
        }
    }

    private static String clean(String value, int maxLength) {
        // For example, a 40-character value with limit 10 keeps its first 10 characters. Null
        // gives "", and anything at or under the limit is returned as it is.
        String safe = value == null ? "" : value;
        return safe.length() <= maxLength ? safe : safe.substring(0, maxLength);
    }
}
