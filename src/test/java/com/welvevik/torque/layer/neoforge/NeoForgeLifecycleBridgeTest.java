/*
 * Checks that the NeoForge lifecycle bridge turns host events into the layer's callbacks. Each
 * test registers listeners, posts host events on the mod bus built here or on the global NeoForge
 * bus, and compares what the listeners recorded with the expected list. Setup comes only from the
 * mod bus; the other events come from the global bus. Events whose player, level or position is
 * missing or of the wrong kind must reach no listener.
 */
package com.welvevik.torque.layer.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mojang.brigadier.CommandDispatcher;
import com.welvevik.torque.layer.neoforge.command.NeoForgeCommandRegistrar;
import com.welvevik.torque.layer.net.minecraft.commands.CommandRegistrar;
import com.welvevik.torque.layer.platform.lifecycle.ChunkWatchListener;
import com.welvevik.torque.layer.platform.lifecycle.LifecycleBridge;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

final class NeoForgeLifecycleBridgeTest {
    /**
     * The mod bus handed to the platform; setup events reach onCommonSetup only when posted here.
     */
    private final IEventBus modEventBus = BusBuilder.builder().build();
    /**
     * JUnit builds a new instance for each test, so each test gets its own mod bus and platform.
     */
    private final LifecycleBridge lifecycle = new NeoForgePlatform(LoggerFactory.getLogger("test"), "1.21.1", "1.0.0", this.modEventBus).lifecycle();
    private final ServerPlayer player = new ServerPlayer();
    private final ServerLevel level = new ServerLevel();

    @Test
    void commonSetupRunsFromTheModEventBusOnly() {
        List<String> runs = new ArrayList<>();
        this.lifecycle.onCommonSetup(() -> runs.add("setup"));
        // Posted on the global bus, the setup event must not reach the listener.
        NeoForge.EVENT_BUS.post(new FMLCommonSetupEvent());
        assertEquals(List.of(), runs);
        this.modEventBus.post(new FMLCommonSetupEvent());
        assertEquals(List.of("setup"), runs);
    }

    @Test
    void eachCommandRegistrationGetsANewRegistrar() {
        List<CommandRegistrar> registrars = new ArrayList<>();
        this.lifecycle.registerCommands(registrars::add);
        // Two registrations with separate dispatchers must give two distinct registrars.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(new CommandDispatcher<>()));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(new CommandDispatcher<>()));
        assertEquals(2, registrars.size());
        assertInstanceOf(NeoForgeCommandRegistrar.class, registrars.get(0));
        assertNotSame(registrars.get(0), registrars.get(1));
    }

    @Test
    void playerEventsPassOnTheirServerPlayerWrappedAndDropOtherPlayers() {
        // Four distinct players, so each recorded index shows which event carried which player.
        List<ServerPlayer> players = List.of(new ServerPlayer(), new ServerPlayer(), new ServerPlayer(), new ServerPlayer());
        List<String> received = new ArrayList<>();
        this.lifecycle.onPlayerLogin(player -> received.add("login " + players.indexOf(((NeoForgeServerPlayer) player).nativePlayer())));
        this.lifecycle.onPlayerLogout(player -> received.add("logout " + players.indexOf(((NeoForgeServerPlayer) player).nativePlayer())));
        this.lifecycle.onPlayerRespawn(player -> received.add("respawn " + players.indexOf(((NeoForgeServerPlayer) player).nativePlayer())));
        this.lifecycle.onPlayerDimensionChange(player -> received.add("dimension " + players.indexOf(((NeoForgeServerPlayer) player).nativePlayer())));
        // In the same order as the four listeners above, so event i carries players.get(i).
        List<Function<Player, PlayerEvent>> events = List.of(PlayerEvent.PlayerLoggedInEvent::new, PlayerEvent.PlayerLoggedOutEvent::new,
            PlayerEvent.PlayerRespawnEvent::new, PlayerEvent.PlayerChangedDimensionEvent::new);
        for (int i = 0; i < events.size(); i++) {
            // A Player that is not a ServerPlayer is posted first and must add nothing.
            NeoForge.EVENT_BUS.post(events.get(i).apply(new Player() { }));
            NeoForge.EVENT_BUS.post(events.get(i).apply(players.get(i)));
        }
        // Trace: i=0 posts login for a plain Player, which is dropped, then for players[0], giving
        // login 0; i=1 to 3 give logout 1, respawn 2, dimension 3.
        assertEquals(List.of("login 0", "logout 1", "respawn 2", "dimension 3"), received);
    }

    @Test
    void chunkWatchAndUnwatchPassPlayerLevelAndPositionAndSkipIncompleteEvents() {
        List<String> received = new ArrayList<>();
        this.lifecycle.onChunkWatch(record("watch", received));
        this.lifecycle.onChunkUnwatch(record("unwatch", received));
        // Watch at 1,2 records watch 1,2; unwatch at 3,-4 shows that a negative z is passed on
        // unchanged.
        NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(this.player, this.level, new ChunkPos(1, 2)));
        NeoForge.EVENT_BUS.post(new ChunkWatchEvent.UnWatch(this.player, this.level, new ChunkPos(3, -4)));
        // Each of these three lacks the player, the level or the position, and must reach neither
        // listener.
        NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(null, this.level, new ChunkPos(5, 5)));
        NeoForge.EVENT_BUS.post(new ChunkWatchEvent.Watch(this.player, null, new ChunkPos(5, 5)));
        NeoForge.EVENT_BUS.post(new ChunkWatchEvent.UnWatch(this.player, this.level, null));
        assertEquals(List.of("watch 1,2", "unwatch 3,-4"), received);
    }

    private ChunkWatchListener record(String kind, List<String> received) {
        return (player, level, pos) -> {
            // The native player must come back as the same object, and the level wrapped as
            // NeoForgeServerLevel.
            assertSame(this.player, ((NeoForgeServerPlayer) player).nativePlayer());
            assertInstanceOf(NeoForgeServerLevel.class, level);
            received.add(kind + " " + pos.x + "," + pos.z);
        };
    }

    @Test
    void chunkUnloadIsForwardedForAServerLevelWithAChunkPositionOnly() {
        List<String> received = new ArrayList<>();
        this.lifecycle.onChunkUnload((level, pos) -> received.add(level.getClass().getSimpleName() + " " + pos.x + "," + pos.z));
        // This level is a LevelAccessor but not a ServerLevel, so the event is dropped.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(new LevelAccessor() { }, new ChunkAccess(new ChunkPos(1, 1))));
        // A null chunk, and then a chunk with no position, are both dropped.
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(this.level, null));
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(this.level, new ChunkAccess(null)));
        NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(this.level, new ChunkAccess(new ChunkPos(7, 8))));
        // Only the unload at 7,8 on a server level passes, with the listener seeing the wrapper's
        // class name.
        assertEquals(List.of("NeoForgeServerLevel 7,8"), received);
    }

    @Test
    void serverTickEndAndStoppingRunOnTheirEvents() {
        List<String> runs = new ArrayList<>();
        this.lifecycle.onServerTickEnd(() -> runs.add("tick"));
        this.lifecycle.onServerStopping(() -> runs.add("stopping"));
        // Post is the tick-end event; it is posted first, so tick is recorded before stopping.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent());
        assertEquals(List.of("tick", "stopping"), runs);
    }
}
