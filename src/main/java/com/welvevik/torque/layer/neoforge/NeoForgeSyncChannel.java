/*
 * Implements a keyed value-sync channel on NeoForge custom payload networking, in which every
 * message is a single payload type carrying a field key and an encoded byte array. The payload id
 * is derived from the normalized mod id, channel name and protocol version. The constructor adds a
 * listener that registers that payload as optional and bidirectional, so the channel only takes
 * effect if it is built before the payload registration event is posted. Fields are registered by
 * key in a shared concurrent map, and each field wrapper routes its sends and handler additions
 * through that map's registration. Incoming payloads are looked up by key and passed to client
 * handlers for clientbound traffic, or to server handlers with a wrapped player for serverbound
 * traffic; unknown keys are dropped.
 */
package com.welvevik.torque.layer.neoforge;

import com.welvevik.torque.layer.platform.network.sync.ServerboundSyncHandler;
import com.welvevik.torque.layer.platform.network.sync.SyncChannel;
import com.welvevik.torque.layer.platform.network.sync.SyncField;
import com.welvevik.torque.layer.platform.network.sync.SyncValueCodec;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.zip.CRC32;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;

final class NeoForgeSyncChannel implements SyncChannel {
    private final String id;
    private final String modId;
    private final String name;
    private final String protocolVersion;
    private final CustomPacketPayload.Type<SyncPayload> type;
    /**
     * Keyed by trimmed field key; the first registration for a key is kept for the channel's
     * lifetime, including its codec.
     */
    private final Map<String, FieldRegistration<?>> fields = new ConcurrentHashMap<>();

    NeoForgeSyncChannel(IEventBus modBus, String modId, String name, String protocolVersion) {
        this.modId = normalizeNamespace(modId);
        this.name = name == null ? "" : name;
        this.protocolVersion = normalizeVersion(protocolVersion);
        // Built from the already-normalized values, so a null name becomes "" and a blank version
        // becomes "dev" before hashing.
        ResourceLocation nativeId = nativeId(this.modId, this.name, this.protocolVersion);
        this.id = nativeId.toString();
        this.type = new CustomPacketPayload.Type<>(nativeId);
        // Wire format is the key as a UTF string followed by a length-prefixed byte array; reading
        // caps the key at 32767 chars and stamps each decoded payload with this channel's type.
        StreamCodec<RegistryFriendlyByteBuf, SyncPayload> streamCodec = StreamCodec.of(
                (buffer, payload) -> {
                    buffer.writeUtf(payload.key());
                    buffer.writeByteArray(payload.bytes());
                },
                buffer -> new SyncPayload(type, buffer.readUtf(32767), buffer.readByteArray())
        );
        // Uses the normalized version as the registrar version, and optional() lets a connection
        // proceed when the other side lacks this payload.
        modBus.addListener((RegisterPayloadHandlersEvent event) -> event.registrar(this.protocolVersion)
                .optional()
                .playBidirectional(
                        type,
                        streamCodec,
                        this::handlePayload
                ));
    }

    /**
     * Repeats the constructor's id derivation without registering anything. For example, modId "
     * MyMod ", name "Stats" and a null version give "mymod:torque_sync/stats_<crc>#dev".
     */
    static String cacheKey(String modId, String name, String protocolVersion) {
        String namespace = normalizeNamespace(modId);
        String version = normalizeVersion(protocolVersion);
        return nativeId(namespace, name == null ? "" : name, version).toString() + "#" + version;
    }

    @Override
    public String id() {
        return this.id;
    }

    @Override
    public String modId() {
        return this.modId;
    }

    @Override
    public String name() {
        return this.name;
    }

    @Override
    public String protocolVersion() {
        return this.protocolVersion;
    }

    @Override
    public <T> SyncField<T> field(String key, SyncValueCodec<T> codec) {
        String fieldKey = normalizeFieldKey(key);
        if (codec == null) {
            throw new IllegalArgumentException("Sync field codec cannot be null");
        }
        FieldRegistration<T> registration = new FieldRegistration<>(fieldKey, codec);
        // Reuse an existing registration so repeated lookups share handlers
        FieldRegistration<?> previous = this.fields.putIfAbsent(fieldKey, registration);
        // When the key already exists, the codec passed here is discarded and the wrapper is bound
        // to the earlier registration through an unchecked cast.
        return new NeoForgeSyncField<>(previous == null ? registration : castRegistration(previous));
    }

    private void handlePayload(SyncPayload payload, IPayloadContext context) {
        // Payloads whose key was never registered on this side are silently ignored.
        FieldRegistration<?> registration = this.fields.get(payload.key());
        if (registration == null) {
            return;
        }
        if (context.flow() == PacketFlow.CLIENTBOUND) {
            registration.handleClientbound(payload.bytes());
            return;
        }
        // Serverbound payloads are dispatched only when the sender is a ServerPlayer, which is
        // wrapped for the platform-neutral handler.
        if (context.player() instanceof ServerPlayer player) {
            registration.handleServerbound(new NeoForgeServerPlayer(player), payload.bytes());
        }
    }

    private void sendToClient(FieldRegistration<?> registration,
            com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer player, Object value) {
        // Only players created by this NeoForge layer can be unwrapped to a native player; any
        // other implementation makes the send a no-op.
        if (player instanceof NeoForgeServerPlayer neoForgePlayer) {
            PacketDistributor.sendToPlayer(
                    neoForgePlayer.nativePlayer(),
                    new SyncPayload(type, registration.key, registration.encode(value))
            );
        }
    }

    private void sendToServer(FieldRegistration<?> registration, Object value) {
        PacketDistributor.sendToServer(new SyncPayload(type, registration.key, registration.encode(value)));
    }

    // The path combines a readable name with a CRC32 of the raw inputs so distinct channels stay distinct
    private static ResourceLocation nativeId(String modId, String name, String protocolVersion) {
        // Only the readable part is sanitized, while the hash below covers the raw name, so "A B"
        // and "a_b" get different paths.
        String path = sanitizePathSegment(name);
        // Newline separators keep input splits apart; for example, mod "ab" with name "c" hashes
        // differently from mod "a" with name "bc".
        String hash = shortHash(modId + "\n" + name + "\n" + protocolVersion);
        return ResourceLocation.fromNamespaceAndPath(modId, "torque_sync/" + path + "_" + hash);
    }

    private static String normalizeNamespace(String modId) {
        if (modId == null || modId.trim().isEmpty()) {
            throw new IllegalArgumentException("Sync channel modId cannot be blank");
        }
        // Validation runs after lowercasing, so uppercase input is accepted, e.g. " Foo.Bar "
        // becomes "foo.bar", while "my mod" throws.
        String namespace = modId.trim().toLowerCase(Locale.ROOT);
        for (int i = 0; i < namespace.length(); i++) {
            char ch = namespace.charAt(i);
            boolean valid = (ch >= 'a' && ch <= 'z')
                    || (ch >= '0' && ch <= '9')
                    || ch == '_'
                    || ch == '-'
                    || ch == '.';
            if (!valid) {
                throw new IllegalArgumentException("Invalid sync channel modId: " + modId);
            }
        }
        return namespace;
    }

    private static String normalizeVersion(String protocolVersion) {
        // Any blank or null version collapses to "dev", so such channels share one version string.
        return protocolVersion == null || protocolVersion.trim().isEmpty()
                ? "dev"
                : protocolVersion.trim();
    }

    private static String normalizeFieldKey(String key) {
        if (key == null || key.trim().isEmpty()) {
            throw new IllegalArgumentException("Sync field key cannot be blank");
        }
        // Trimming means " hp " and "hp" resolve to the same registration.
        return key.trim();
    }

    private static String sanitizePathSegment(String value) {
        // Traced example: "  Hello World!! " trims and lowercases to "hello world!!", maps to
        // "hello_world__", collapses to "hello_world_", and strips to "hello_world".
        String input = (value == null ? "" : value).trim().toLowerCase(Locale.ROOT);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            boolean valid = (ch >= 'a' && ch <= 'z')
                    || (ch >= '0' && ch <= '9')
                    || ch == '_'
                    || ch == '-'
                    || ch == '.';
            builder.append(valid ? ch : '_');
        }
        String cleaned = builder.toString().replaceAll("_+", "_").replaceAll("^_+|_+$", "");
        // A name with no usable characters, including null, still yields a non-empty path segment.
        if (cleaned.isEmpty()) {
            cleaned = "channel";
        }
        // Truncating to 48 chars can make long names share a readable prefix; the hash suffix
        // still separates them.
        if (cleaned.length() > 48) {
            cleaned = cleaned.substring(0, 48);
        }
        return cleaned;
    }

    private static String shortHash(String value) {
        CRC32 crc32 = new CRC32();
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        crc32.update(bytes, 0, bytes.length);
        // The CRC is an unsigned 32-bit value held in a long and printed without zero padding, so
        // it is 1 to 8 hex characters.
        return Long.toHexString(crc32.getValue());
    }

    @SuppressWarnings("unchecked")
    private static <T> FieldRegistration<T> castRegistration(FieldRegistration<?> registration) {
        return (FieldRegistration<T>) registration;
    }

    /**
     * Several wrappers can share one registration, so a handler added through any wrapper for a
     * key fires for all of them.
     */
    private final class NeoForgeSyncField<T> implements SyncField<T> {
        private final FieldRegistration<T> registration;

        private NeoForgeSyncField(FieldRegistration<T> registration) {
            this.registration = registration;
        }

        @Override
        public String key() {
            return registration.key;
        }

        @Override
        public SyncField<T> onClient(Consumer<T> handler) {
            registration.addClientHandler(handler);
            return this;
        }

        @Override
        public SyncField<T> onServer(ServerboundSyncHandler<T> handler) {
            registration.addServerHandler(handler);
            return this;
        }

        @Override
        public void toClient(com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer player, T value) {
            NeoForgeSyncChannel.this.sendToClient(registration, player, value);
        }

        @Override
        public void toServer(T value) {
            NeoForgeSyncChannel.this.sendToServer(registration, value);
        }
    }

    private static final class FieldRegistration<T> {
        private final String key;
        private final SyncValueCodec<T> codec;
        /**
         * Copy-on-write lists let handlers be added while a dispatch loop is iterating; the loop
         * sees the snapshot taken when it started.
         */
        private final CopyOnWriteArrayList<Consumer<T>> clientHandlers = new CopyOnWriteArrayList<>();
        private final CopyOnWriteArrayList<ServerboundSyncHandler<T>> serverHandlers = new CopyOnWriteArrayList<>();

        private FieldRegistration(String key, SyncValueCodec<T> codec) {
            this.key = key;
            this.codec = codec;
        }

        private void addClientHandler(Consumer<T> handler) {
            if (handler != null) {
                this.clientHandlers.add(handler);
            }
        }

        private void addServerHandler(ServerboundSyncHandler<T> handler) {
            if (handler != null) {
                this.serverHandlers.add(handler);
            }
        }

        private byte[] encode(Object rawValue) {
            @SuppressWarnings("unchecked")
            T value = (T) rawValue;
            return this.codec.encode(value);
        }

        private void handleClientbound(byte[] bytes) {
            // The empty check skips decoding entirely when nobody listens.
            if (this.clientHandlers.isEmpty()) {
                return;
            }
            for (Consumer<T> handler : this.clientHandlers) {
                // Decoding happens once per handler, so each handler receives its own decoded
                // value and the codec runs as many times as there are handlers.
                handler.accept(this.codec.decode(bytes));
            }
        }

        private void handleServerbound(com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer player,
                byte[] bytes) {
            if (this.serverHandlers.isEmpty()) {
                return;
            }
            for (ServerboundSyncHandler<T> handler : this.serverHandlers) {
                // Same per-handler decode as the client path, with the wrapped sending player
                // passed first.
                handler.handle(player, this.codec.decode(bytes));
            }
        }
    }

    private static final class SyncPayload implements CustomPacketPayload {
        private final Type<SyncPayload> type;
        private final String key;
        private final byte[] bytes;

        private SyncPayload(Type<SyncPayload> type, String key, byte[] bytes) {
            this.type = type;
            this.key = key == null ? "" : key;
            // Null inputs become an empty key or an empty array, and the array is copied so later
            // changes by the caller do not alter what is sent.
            this.bytes = bytes == null ? new byte[0] : bytes.clone();
        }

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return this.type;
        }

        private String key() {
            return this.key;
        }

        private byte[] bytes() {
            // Returns a copy so handlers and the codec cannot mutate the payload's stored bytes.
            return this.bytes.clone();
        }
    }
}
