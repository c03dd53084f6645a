package com.welvevik.torque.layer.platform.network.sync;

import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;

import java.util.function.Consumer;

/**
 * A typed value sent on a sync channel under its key, with the handlers that receive it.
 */
public interface SyncField<T> {
    String key();

    SyncField<T> onClient(Consumer<T> handler);

    SyncField<T> onServer(ServerboundSyncHandler<T> handler);

    void toClient(ServerPlayer player, T value);

    void toServer(T value);
}
