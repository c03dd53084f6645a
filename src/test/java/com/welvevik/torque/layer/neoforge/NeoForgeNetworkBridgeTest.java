/*
 * Checks the NeoForge network bridge. Each test registers channels on one platform, posts
 * RegisterPayloadHandlersEvent on that platform's mod bus so the registrations reach the host,
 * then sends and records what the handlers receive. Sends to the server go out as
 * PacketDistributor.clientPlayer, which the tests set before sending. A second platform whose
 * registrations are never posted plays the peer, so whatever it sends is handled by this side's
 * registrations. Sync channels are also checked for how their ids are formed and which inputs are
 * refused.
 */
package com.welvevik.torque.layer.neoforge;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.platform.Platform;
import com.welvevik.torque.layer.platform.network.ByteChannel;
import com.welvevik.torque.layer.platform.network.BytePayloadChannel;
import com.welvevik.torque.layer.platform.network.NetworkBridge;
import com.welvevik.torque.layer.platform.network.sync.SyncChannel;
import com.welvevik.torque.layer.platform.network.sync.SyncField;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

final class NeoForgeNetworkBridgeTest {
    private final IEventBus modEventBus = BusBuilder.builder().build();
    private final Platform platform = new NeoForgePlatform(LoggerFactory.getLogger("test"), "1.21.1", "1.0.0", this.modEventBus);
    private final NetworkBridge network = this.platform.network();
    private final ServerPlayer player = new ServerPlayer();
    /**
     * The layer's wrapper for player, used as the target of every send to a client.
     */
    private final com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer wrapped = this.platform.serverPlayer(this.player);
    private final List<String> received = new ArrayList<>();

    @Test
    void acceptedPayloadChannelRegistersBothWaysOptionallyAndCannotSend() {
        BytePayloadChannel channel = this.network.registerAcceptedPayloadChannel(new ResourceLocation("test", "accepted"), "2");
        // Registrations made above take effect with the host when this event is posted on the mod
        // bus.
        this.modEventBus.post(new RegisterPayloadHandlersEvent());
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.CONNECTION.get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("test", "accepted"));
        // An accepted channel is registered for both flows, as optional, under the version it was
        // given.
        assertEquals(EnumSet.allOf(PacketFlow.class), registration.flows());
        assertTrue(registration.optional());
        assertEquals("2", registration.version());
        // It only accepts payloads; sending on it throws UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> channel.sendToPlayer(this.wrapped, new byte[] {1}));
        // What a peer sends on it arrives and is discarded.
        otherSide().defineByteChannel(channel.id(), "2", bytes -> this.received.add("client"), (sender, bytes) -> this.received.add("server"))
            .sendToServer(new byte[] {1});
        // The peer's send lands on this side's accepted channel, which has no handler, so nothing
        // is recorded.
        assertEquals(List.of(), this.received);
    }

    /** The other end of the connection: its registrations are never posted, so what it sends reaches this side's. */
    private static NetworkBridge otherSide() {
        // A new platform on its own fresh bus, on which RegisterPayloadHandlersEvent is never
        // posted.
        return new NeoForgePlatform(LoggerFactory.getLogger("test"), "1.21.1", "1.0.0", BusBuilder.builder().build()).network();
    }

    @Test
    void clientboundBytesReachTheHandlerForThisAdaptersPlayersOnly() {
        List<byte[]> delivered = new ArrayList<>();
        BytePayloadChannel channel = this.network.registerClientboundBytes(new ResourceLocation("test", "clientbound"), "1", delivered::add);
        this.modEventBus.post(new RegisterPayloadHandlersEvent());
        channel.sendToPlayer(this.wrapped, new byte[] {1, 2, 3});
        // A null payload arrives as an empty array, as the last assertion checks.
        channel.sendToPlayer(this.wrapped, null);
        // A ServerPlayer that this adapter did not make is dropped before reaching the handler.
        channel.sendToPlayer(new com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer() { }, new byte[] {9});
        assertEquals(2, delivered.size());
        assertArrayEquals(new byte[] {1, 2, 3}, delivered.get(0));
        assertArrayEquals(new byte[0], delivered.get(1));
    }

    @Test
    void byteChannelDeliversEachWayAndDropsSendersThatAreNotServerPlayers() {
        ByteChannel channel = this.network.defineByteChannel(new ResourceLocation("test", "both"), "1",
            bytes -> this.received.add("client " + bytes.length),
            (sender, bytes) -> {
                assertSame(this.player, ((NeoForgeServerPlayer) sender).nativePlayer());
                this.received.add("server " + bytes.length);
            });
        this.modEventBus.post(new RegisterPayloadHandlersEvent());
        channel.sendToClient(this.wrapped, new byte[] {1});
        // The server handler sees this client player as the sender, unwrapping to the same native
        // player.
        PacketDistributor.clientPlayer = this.player;
        channel.sendToServer(new byte[] {1, 2});
        // A client player that is not a ServerPlayer is dropped, so the three-byte send records
        // nothing.
        PacketDistributor.clientPlayer = new Player() { };
        channel.sendToServer(new byte[] {1, 2, 3});
        // Trace: one byte to the client gives client 1, two bytes from player give server 2, three
        // bytes from the plain Player give nothing.
        assertEquals(List.of("client 1", "server 2"), this.received);
    }

    @Test
    void syncChannelIdsAreSharedPerModNameAndVersionAndInputsAreChecked() {
        // Mod id and name are normalised: Test becomes test, and " My Chan! " becomes my_chan
        // followed by the hex suffix that the pattern below allows.
        SyncChannel channel = this.network.registerSyncChannel("Test", " My Chan! ", "1");
        // The same mod id in another case, with the same name and version, returns the very same
        // channel.
        assertSame(channel, this.network.registerSyncChannel("test", " My Chan! ", "1"));
        assertTrue(channel.id().matches("test:torque_sync/my_chan_[0-9a-f]{1,8}"), channel.id());
        // The plain name my_chan still gets a different id, so the raw names are kept apart.
        assertNotEquals(channel.id(), this.network.registerSyncChannel("test", "my_chan", "1").id());
        // A blank mod id, one containing a space, a blank field key and a null codec are each
        // refused with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> this.network.registerSyncChannel(" ", "chan", "1"));
        assertThrows(IllegalArgumentException.class, () -> this.network.registerSyncChannel("bad mod", "chan", "1"));
        assertThrows(IllegalArgumentException.class, () -> channel.field(" ", ExampleMod.UTF8));
        assertThrows(IllegalArgumentException.class, () -> channel.field("key", null));
    }

    @Test
    void syncFieldsDeliverToEveryHandlerOfTheirKeyAndDropUnknownKeys() {
        SyncChannel channel = this.network.registerSyncChannel("test", "fields", "1");
        SyncField<String> first = channel.field("first", ExampleMod.UTF8)
            .onClient(value -> this.received.add("client a " + value))
            .onClient(value -> this.received.add("client b " + value))
            .onServer((sender, value) -> this.received.add("server " + value + " from " + (((NeoForgeServerPlayer) sender).nativePlayer() == this.player)));
        SyncField<String> second = channel.field("second", ExampleMod.UTF8).onClient(value -> this.received.add("second " + value));
        // Two client handlers on one key both run, in the order they were added.
        this.modEventBus.post(new RegisterPayloadHandlersEvent());
        first.toClient(this.wrapped, "x");
        PacketDistributor.clientPlayer = this.player;
        first.toServer("y");
        second.toClient(this.wrapped, "z");
        // Each send reaches only the handlers of its own key: first's two client handlers, first's
        // server handler, then second's client handler.
        assertEquals(List.of("client a x", "client b x", "server y from true", "second z"), this.received);

        // The other side has a field that this side never registered.
        otherSide().registerSyncChannel("test", "fields", "1").field("third", ExampleMod.UTF8).toClient(this.wrapped, "w");
        // The peer's field third is unknown here, so its send is dropped and the list still holds
        // four entries.
        assertEquals(4, this.received.size());
    }

    @Test
    void idsThatTheHostRefusesThrowWhenTheChannelIsRegistered() {
        // A path with capitals and spaces is refused by the host, so registering it throws at
        // once.
        ResourceLocation refused = new ResourceLocation("test", "Not Allowed");
        assertThrows(IllegalArgumentException.class, () -> this.network.registerClientboundBytes(refused, "1", bytes -> { }));
        assertThrows(IllegalArgumentException.class, () -> this.network.defineByteChannel(refused, "1", bytes -> { }, (sender, bytes) -> { }));
    }
}
