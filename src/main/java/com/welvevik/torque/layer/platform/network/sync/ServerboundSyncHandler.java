package com.welvevik.torque.layer.platform.network.sync;

import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;

/**
 * Receives, on the server, a sync field's value and the player who sent it.
 */
@FunctionalInterface
public interface ServerboundSyncHandler<T> {
    void handle(ServerPlayer player, T value);
}
