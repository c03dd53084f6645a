package com.welvevik.torque.layer.platform.network;

import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.platform.network.sync.SyncChannel;

/**
 * Custom payload channels. Each is registered with the loader before its payload registration
 * runs, at mod construction.
 */
public interface NetworkBridge {
    BytePayloadChannel registerAcceptedPayloadChannel(ResourceLocation id, String protocolVersion);

    BytePayloadChannel registerClientboundBytes(ResourceLocation id, String protocolVersion, ClientboundBytesHandler handler);

    ByteChannel defineByteChannel(ResourceLocation id, String protocolVersion, ClientboundBytesHandler clientboundHandler, ServerboundBytesHandler serverboundHandler);

    SyncChannel registerSyncChannel(String modId, String name, String protocolVersion);
}
