package com.welvevik.torque.layer.platform.network;

import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;

/**
 * A channel whose raw bytes go from the server to one player.
 */
public interface BytePayloadChannel {
    ResourceLocation id();

    void sendToPlayer(ServerPlayer player, byte[] payload);
}
