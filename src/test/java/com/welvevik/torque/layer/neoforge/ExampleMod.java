package com.welvevik.torque.layer.neoforge;

import com.welvevik.torque.layer.platform.Platform;
import com.welvevik.torque.layer.platform.network.sync.SyncField;
import com.welvevik.torque.layer.platform.network.sync.SyncValueCodec;

import java.nio.charset.StandardCharsets;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

import org.slf4j.LoggerFactory;

/**
 * A mod built on the platform, then the host's part that a running game would play, on the
 * stand-ins in stubs/. Run it with: mvn -B test-compile exec:java
 */
public final class ExampleMod {
    static final SyncValueCodec<String> UTF8 = new SyncValueCodec<>() {
        @Override
        public byte[] encode(String value) {
            return value.getBytes(StandardCharsets.UTF_8);
        }

        @Override
        public String decode(byte[] bytes) {
            return new String(bytes, StandardCharsets.UTF_8);
        }
    };

    private ExampleMod() {
    }

    public static void main(String[] args) {
        // The mod's part, done while the mod is constructed.
        IEventBus modEventBus = BusBuilder.builder().build();
        Platform platform = new NeoForgePlatform(LoggerFactory.getLogger("example"), "1.21.1", "1.0.0", modEventBus);
        platform.lifecycle().onCommonSetup(() -> platform.info("common setup ran"));
        platform.lifecycle().onPlayerLogin(player -> platform.info("player logged in: " + player.getClass().getSimpleName()));
        SyncField<String> motd = platform.network().registerSyncChannel("example", "Message of the day", "1")
            .field("motd", UTF8)
            .onClient(value -> platform.info("client received: " + value))
            .onServer((player, value) -> platform.info("server received from " + player.getClass().getSimpleName() + ": " + value));

        // The host's part: it starts the game and a player joins from the local client.
        modEventBus.post(new FMLCommonSetupEvent());
        modEventBus.post(new RegisterPayloadHandlersEvent());
        ServerPlayer joined = new ServerPlayer();
        PacketDistributor.clientPlayer = joined;
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(joined));
        motd.toClient(platform.serverPlayer(joined), "Welcome!");
        motd.toServer("Thanks!");
    }
}
