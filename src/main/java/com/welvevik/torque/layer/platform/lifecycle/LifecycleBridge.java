/*
 * Registers mod callbacks for setup, command registration, player login, logout, respawn and
 * dimension change, chunk watch, unwatch and unload, server tick end and stopping. Each listener
 * runs later, when its matching event fires.
 */
package com.welvevik.torque.layer.platform.lifecycle;

import com.welvevik.torque.layer.net.minecraft.commands.CommandRegistrar;
import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;

import java.util.function.Consumer;

/**
 * Lifecycle callbacks that a mod registers once, at construction, and the loader calls as the
 * game runs.
 */
public interface LifecycleBridge {
    void onCommonSetup(Runnable listener);

    /**
     * The consumer runs again on each command registration, each time with a new registrar.
     */
    void registerCommands(Consumer<CommandRegistrar> registration);

    void onPlayerLogin(Consumer<ServerPlayer> listener);

    void onPlayerLogout(Consumer<ServerPlayer> listener);

    void onPlayerRespawn(Consumer<ServerPlayer> listener);

    void onPlayerDimensionChange(Consumer<ServerPlayer> listener);

    void onChunkWatch(ChunkWatchListener listener);

    void onChunkUnwatch(ChunkWatchListener listener);

    void onChunkUnload(ChunkUnloadListener listener);

    void onServerTickEnd(Runnable listener);

    void onServerStopping(Runnable listener);
}
