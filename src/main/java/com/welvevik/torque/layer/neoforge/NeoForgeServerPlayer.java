package com.welvevik.torque.layer.neoforge;

import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;

/**
 * The layer's player around NeoForge's; channels unwrap it to send to that player.
 */
final class NeoForgeServerPlayer implements ServerPlayer {
    private final net.minecraft.server.level.ServerPlayer nativePlayer;

    NeoForgeServerPlayer(net.minecraft.server.level.ServerPlayer nativePlayer) {
        this.nativePlayer = nativePlayer;
    }

    net.minecraft.server.level.ServerPlayer nativePlayer() {
        return this.nativePlayer;
    }
}
