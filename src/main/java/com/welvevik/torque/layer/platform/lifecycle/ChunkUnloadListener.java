package com.welvevik.torque.layer.platform.lifecycle;

import com.welvevik.torque.layer.net.minecraft.server.level.ServerLevel;
import com.welvevik.torque.layer.net.minecraft.world.level.ChunkPos;

/**
 * Called when a server level unloads a chunk.
 */
@FunctionalInterface
public interface ChunkUnloadListener {
    void onChunkUnload(ServerLevel level, ChunkPos pos);
}
