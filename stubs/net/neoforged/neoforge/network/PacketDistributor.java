// Stand-in for NeoForge's packet distributor: sends over the in-memory connection that
// PayloadRegistrar fills, through the registered codec, to the registered handler.
package net.neoforged.neoforge.network;

import io.netty.buffer.Unpooled;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    /** The player that the local client is connected as, set by the host's part; null is none. */
    public static volatile Player clientPlayer;

    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        deliver(payload, PacketFlow.CLIENTBOUND, player);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        deliver(payload, PacketFlow.SERVERBOUND, clientPlayer);
    }

    @SuppressWarnings("unchecked")
    private static void deliver(CustomPacketPayload payload, PacketFlow flow, Player player) {
        PayloadRegistrar.Registration<CustomPacketPayload> registration = (PayloadRegistrar.Registration<CustomPacketPayload>) PayloadRegistrar.CONNECTION.get(payload.type().id());
        if (registration == null || !registration.flows().contains(flow)) {
            throw new UnsupportedOperationException("No " + flow + " payload registered as " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
        registration.codec().encode(buffer, payload);
        registration.handler().handle(registration.codec().decode(buffer), new Context(flow, player));
    }

    private record Context(PacketFlow flow, Player player) implements IPayloadContext {
    }
}
