/*
 * Builds network channels that carry raw byte arrays over NeoForge's custom payload system. Each
 * registration method creates a payload type from the layer id and a length-prefixed byte codec.
 * It then queues a listener on the mod event bus that registers the type under the given protocol
 * version when RegisterPayloadHandlersEvent fires, and returns a channel object holding that type
 * for sending. Received payloads reach the caller's handlers as copied byte arrays, and
 * server-bound ones are tagged with the sending player. Sync channels are created lazily and
 * cached, so repeated requests share one instance.
 */
package com.welvevik.torque.layer.neoforge;

import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.platform.network.ByteChannel;
import com.welvevik.torque.layer.platform.network.BytePayloadChannel;
import com.welvevik.torque.layer.platform.network.ClientboundBytesHandler;
import com.welvevik.torque.layer.platform.network.NetworkBridge;
import com.welvevik.torque.layer.platform.network.ServerboundBytesHandler;
import com.welvevik.torque.layer.platform.network.sync.SyncChannel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

final class NeoForgeNetworkBridge implements NetworkBridge {
    private final IEventBus modEventBus;
    /**
     * Sync channels keyed by NeoForgeSyncChannel.cacheKey; a concurrent map lets
     * registerSyncChannel run from several threads without building duplicate channels.
     */
    private final Map<String, SyncChannel> syncChannels = new ConcurrentHashMap<>();

    NeoForgeNetworkBridge(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    @Override
    public BytePayloadChannel registerAcceptedPayloadChannel(ResourceLocation id, String protocolVersion) {
        CustomPacketPayload.Type<BytePayload> type = new CustomPacketPayload.Type<>(toNative(id));
        StreamCodec<RegistryFriendlyByteBuf, BytePayload> codec = codec(type);
        // Registration is deferred to the payload event, so this must be called before that event
        // fires; optional() lets peers without this channel still connect, and the no-op handler
        // lets packets with this id arrive in either direction without effect.
        this.modEventBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar(protocolVersion)
            .optional()
            .playBidirectional(type, codec, NeoForgeNetworkBridge::handleAcceptedPayload));
        return new AcceptedPayloadChannel(id);
    }

    @Override
    public BytePayloadChannel registerClientboundBytes(ResourceLocation id, String protocolVersion, ClientboundBytesHandler handler) {
        CustomPacketPayload.Type<BytePayload> type = new CustomPacketPayload.Type<>(toNative(id));
        StreamCodec<RegistryFriendlyByteBuf, BytePayload> codec = codec(type);
        this.modEventBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar(protocolVersion)
            .optional()
            .playToClient(type, codec, (payload, context) -> handler.handle(payload.bytes())));
        return new ClientboundBytePayloadChannel(id, type);
    }

    @Override
    public ByteChannel defineByteChannel(ResourceLocation id, String protocolVersion, ClientboundBytesHandler clientboundHandler, ServerboundBytesHandler serverboundHandler) {
        CustomPacketPayload.Type<BytePayload> type = new CustomPacketPayload.Type<>(toNative(id));
        StreamCodec<RegistryFriendlyByteBuf, BytePayload> codec = codec(type);
        this.modEventBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar(protocolVersion)
            .optional()
            .playBidirectional(type, codec, (payload, context) -> handleBidirectionalPayload(payload, context, clientboundHandler, serverboundHandler)));
        return new BidirectionalByteChannel(id, type);
    }

    @Override
    public SyncChannel registerSyncChannel(String modId, String name, String protocolVersion) {
        String key = NeoForgeSyncChannel.cacheKey(modId, name, protocolVersion);
        // computeIfAbsent makes only the first call for a key construct the channel, handing it
        // the mod event bus; later calls whose arguments give the same key return that instance
        // and add no further registration.
        return this.syncChannels.computeIfAbsent(key, ignored -> new NeoForgeSyncChannel(this.modEventBus, modId, name, protocolVersion));
    }

    private static void handleAcceptedPayload(BytePayload payload, IPayloadContext context) {
        // Accepted channels only mark foreign custom payloads as handled; the payload itself is ignored.
    }

    private static void handleBidirectionalPayload(BytePayload payload, IPayloadContext context, ClientboundBytesHandler clientboundHandler, ServerboundBytesHandler serverboundHandler) {
        // Client-bound packets go straight to the client handler. Anything else is treated as
        // server-bound and needs a ServerPlayer sender; otherwise it is dropped without calling
        // either handler.
        if (context.flow() == PacketFlow.CLIENTBOUND) {
            clientboundHandler.handle(payload.bytes());
            return;
        }
        if (context.player() instanceof ServerPlayer player) {
            serverboundHandler.handle(new NeoForgeServerPlayer(player), payload.bytes());
        }
    }

    private static StreamCodec<RegistryFriendlyByteBuf, BytePayload> codec(CustomPacketPayload.Type<BytePayload> type) {
        // writeByteArray prefixes the bytes with their VarInt length, so a 3-byte payload goes out
        // as the length 3 followed by those 3 bytes; decoding reverses this and tags the result
        // with the same type.
        return StreamCodec.of((buffer, payload) -> buffer.writeByteArray(payload.bytes()),
            buffer -> new BytePayload(type, buffer.readByteArray()));
    }

    private static net.minecraft.resources.ResourceLocation toNative(ResourceLocation id) {
        // Converts the layer id by namespace and path; the native factory rejects characters it
        // does not allow in either part.
        return net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath());
    }

    private static final class AcceptedPayloadChannel implements BytePayloadChannel {
        private final ResourceLocation id;

        private AcceptedPayloadChannel(ResourceLocation id) {
            this.id = id;
        }

        @Override
        public ResourceLocation id() {
            return this.id;
        }

        @Override
        public void sendToPlayer(com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer player, byte[] payload) {
            throw new UnsupportedOperationException("Accepted payload channels only mark foreign custom payloads as handled");
        }
    }

    private static final class ClientboundBytePayloadChannel implements BytePayloadChannel {
        private final ResourceLocation id;
        private final CustomPacketPayload.Type<BytePayload> type;

        private ClientboundBytePayloadChannel(ResourceLocation id, CustomPacketPayload.Type<BytePayload> type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public ResourceLocation id() {
            return this.id;
        }

        @Override
        public void sendToPlayer(com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer player, byte[] payload) {
            // Players of another wrapper type are skipped without error, because only
            // NeoForgeServerPlayer exposes the native player that PacketDistributor needs.
            if (player instanceof NeoForgeServerPlayer neoForgePlayer) {
                PacketDistributor.sendToPlayer(neoForgePlayer.nativePlayer(), new BytePayload(this.type, payload));
            }
        }
    }

    private static final class BidirectionalByteChannel implements ByteChannel {
        private final ResourceLocation id;
        private final CustomPacketPayload.Type<BytePayload> type;

        private BidirectionalByteChannel(ResourceLocation id, CustomPacketPayload.Type<BytePayload> type) {
            this.id = id;
            this.type = type;
        }

        @Override
        public ResourceLocation id() {
            return this.id;
        }

        @Override
        public void sendToClient(com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer player, byte[] payload) {
            if (player instanceof NeoForgeServerPlayer neoForgePlayer) {
                PacketDistributor.sendToPlayer(neoForgePlayer.nativePlayer(), new BytePayload(this.type, payload));
            }
        }

        @Override
        public void sendToServer(byte[] payload) {
            // Sends from the client over its current connection, so no player or target is needed.
            PacketDistributor.sendToServer(new BytePayload(this.type, payload));
        }
    }

    private static final class BytePayload implements CustomPacketPayload {
        private final CustomPacketPayload.Type<BytePayload> type;
        private final byte[] bytes;

        private BytePayload(CustomPacketPayload.Type<BytePayload> type, byte[] bytes) {
            this.type = type;
            // Copying on the way in and on the way out keeps the sender and the handlers from
            // changing the bytes held here; null becomes an empty array, which encodes as a zero
            // length.
            this.bytes = bytes == null ? new byte[0] : bytes.clone();
        }

        private byte[] bytes() {
            return this.bytes.clone();
        }

        @Override
        public CustomPacketPayload.Type<? extends CustomPacketPayload> type() {
            return this.type;
        }
    }
}
