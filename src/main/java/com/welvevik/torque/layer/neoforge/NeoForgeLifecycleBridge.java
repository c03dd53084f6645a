/*
 * Adapts NeoForge events to the loader-neutral LifecycleBridge. Each method subscribes one lambda
 * to an event bus. When the event fires, the lambda converts native players, levels and chunk
 * positions into the layer's wrapper types and then calls the caller's callback. Setup goes
 * through the mod event bus passed in at construction, and game events go through
 * NeoForge.EVENT_BUS. Registration only adds a bus listener, so each method must be called before
 * its event fires, and calling a method twice adds two listeners that both run.
 */
package com.welvevik.torque.layer.neoforge;

import com.welvevik.torque.layer.neoforge.command.NeoForgeCommandRegistrar;
import com.welvevik.torque.layer.net.minecraft.commands.CommandRegistrar;
import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;
import com.welvevik.torque.layer.net.minecraft.world.level.ChunkPos;
import com.welvevik.torque.layer.platform.lifecycle.ChunkUnloadListener;
import com.welvevik.torque.layer.platform.lifecycle.ChunkWatchListener;
import com.welvevik.torque.layer.platform.lifecycle.LifecycleBridge;

import java.util.function.Consumer;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.ChunkEvent;
import net.neoforged.neoforge.event.level.ChunkWatchEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

final class NeoForgeLifecycleBridge implements LifecycleBridge {
    /**
     * Mod-specific bus, used here only for FMLCommonSetupEvent; every other event in this class is
     * taken from the shared game bus.
     */
    private final IEventBus modEventBus;

    NeoForgeLifecycleBridge(IEventBus modEventBus) {
        this.modEventBus = modEventBus;
    }

    @Override
    public void onCommonSetup(Runnable listener) {
        this.modEventBus.addListener((FMLCommonSetupEvent event) -> listener.run());
    }

    @Override
    public void registerCommands(Consumer<CommandRegistrar> registration) {
        // A new NeoForgeCommandRegistrar is built around each RegisterCommandsEvent's dispatcher,
        // so the registration callback runs once per firing of that event rather than once
        // overall.
        NeoForge.EVENT_BUS.addListener((RegisterCommandsEvent event) -> registration.accept(new NeoForgeCommandRegistrar(event.getDispatcher())));
    }

    @Override
    public void onPlayerLogin(Consumer<ServerPlayer> listener) {
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedInEvent event) -> {
            // Only server-side players are passed on: the pattern check skips any event whose
            // entity is not a native ServerPlayer, and each firing gets a fresh
            // NeoForgeServerPlayer wrapper.
            if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
                listener.accept(new NeoForgeServerPlayer(player));
            }
        });
    }

    @Override
    public void onPlayerLogout(Consumer<ServerPlayer> listener) {
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerLoggedOutEvent event) -> {
            if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
                listener.accept(new NeoForgeServerPlayer(player));
            }
        });
    }

    @Override
    public void onPlayerRespawn(Consumer<ServerPlayer> listener) {
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerRespawnEvent event) -> {
            if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
                listener.accept(new NeoForgeServerPlayer(player));
            }
        });
    }

    @Override
    public void onPlayerDimensionChange(Consumer<ServerPlayer> listener) {
        NeoForge.EVENT_BUS.addListener((PlayerEvent.PlayerChangedDimensionEvent event) -> {
            if (event.getEntity() instanceof net.minecraft.server.level.ServerPlayer player) {
                listener.accept(new NeoForgeServerPlayer(player));
            }
        });
    }

    @Override
    public void onChunkWatch(ChunkWatchListener listener) {
        NeoForge.EVENT_BUS.addListener((ChunkWatchEvent.Watch event) -> {
            // Events missing a player, level or position are dropped instead of passing nulls into
            // the wrappers; otherwise the native chunk x and z are copied into the layer's own
            // ChunkPos.
            if (event.getPlayer() == null || event.getLevel() == null || event.getPos() == null) {
                return;
            }
            listener.onChunkBoundary(
                new NeoForgeServerPlayer(event.getPlayer()),
                new NeoForgeServerLevel(event.getLevel()),
                new ChunkPos(event.getPos().x, event.getPos().z)
            );
        });
    }

    @Override
    public void onChunkUnwatch(ChunkWatchListener listener) {
        NeoForge.EVENT_BUS.addListener((ChunkWatchEvent.UnWatch event) -> {
            if (event.getPlayer() == null || event.getLevel() == null || event.getPos() == null) {
                return;
            }
            // Unwatch reports through the same onChunkBoundary callback as watch, so a listener
            // knows which transition happened only from the method it was registered with.
            listener.onChunkBoundary(
                new NeoForgeServerPlayer(event.getPlayer()),
                new NeoForgeServerLevel(event.getLevel()),
                new ChunkPos(event.getPos().x, event.getPos().z)
            );
        });
    }

    @Override
    public void onChunkUnload(ChunkUnloadListener listener) {
        NeoForge.EVENT_BUS.addListener((ChunkEvent.Unload event) -> {
            // Unloads on a non-server level are ignored, as are chunks without a position; the
            // instanceof check also binds the ServerLevel that gets wrapped.
            if (!(event.getLevel() instanceof net.minecraft.server.level.ServerLevel level)
                || event.getChunk() == null
                || event.getChunk().getPos() == null) {
                return;
            }
            net.minecraft.world.level.ChunkPos nativeChunkPos = event.getChunk().getPos();
            listener.onChunkUnload(new NeoForgeServerLevel(level), new ChunkPos(nativeChunkPos.x, nativeChunkPos.z));
        });
    }

    @Override
    public void onServerTickEnd(Runnable listener) {
        // Listens to the Post phase, so the callback runs after each server tick has completed
        // rather than before it.
        NeoForge.EVENT_BUS.addListener((ServerTickEvent.Post event) -> listener.run());
    }

    @Override
    public void onServerStopping(Runnable listener) {
        NeoForge.EVENT_BUS.addListener((ServerStoppingEvent event) -> listener.run());
    }
}
