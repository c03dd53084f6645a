package com.welvevik.torque.layer.platform.network.sync;

/**
 * One payload channel that carries typed fields, each told apart by its key.
 */
public interface SyncChannel {
    String id();

    String modId();

    String name();

    String protocolVersion();

    <T> SyncField<T> field(String key, SyncValueCodec<T> codec);
}
