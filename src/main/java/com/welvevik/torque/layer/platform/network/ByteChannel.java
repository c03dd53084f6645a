package com.welvevik.torque.layer.platform.network;

import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;

/**
 * A channel whose raw bytes go both ways.
 */
public interface ByteChannel {
    ResourceLocation id();

    void sendToClient(ServerPlayer player, byte[] payload);

    void sendToServer(byte[] payload);
}
