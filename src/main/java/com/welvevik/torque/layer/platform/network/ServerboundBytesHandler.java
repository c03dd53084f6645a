package com.welvevik.torque.layer.platform.network;

import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;

/**
 * Receives, on the server, the bytes that a player's client sent.
 */
@FunctionalInterface
public interface ServerboundBytesHandler {
    void handle(ServerPlayer player, byte[] payload);
}
