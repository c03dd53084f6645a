package com.welvevik.torque.layer.platform.network.sync;

/**
 * Turns a sync field's value into the bytes that are sent, and back.
 */
public interface SyncValueCodec<T> {
    byte[] encode(T value);

    T decode(byte[] bytes);
}
