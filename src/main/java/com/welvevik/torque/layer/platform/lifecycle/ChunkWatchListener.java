package com.welvevik.torque.layer.platform.lifecycle;

import com.welvevik.torque.layer.net.minecraft.server.level.ServerLevel;
import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;
import com.welvevik.torque.layer.net.minecraft.world.level.ChunkPos;

/**
 * Called when a player starts or stops watching a chunk.
 */
@FunctionalInterface
public interface ChunkWatchListener {
    void onChunkBoundary(ServerPlayer player, ServerLevel level, ChunkPos pos);
}
