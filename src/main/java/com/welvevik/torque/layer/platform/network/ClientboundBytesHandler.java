package com.welvevik.torque.layer.platform.network;

/**
 * Receives, on the client, the bytes that the server sent.
 */
@FunctionalInterface
public interface ClientboundBytesHandler {
    void handle(byte[] payload);
}
