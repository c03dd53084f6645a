package com.welvevik.torque.layer.net.minecraft.world.level;

/**
 * A chunk's column, in chunk coordinates.
 */
public final class ChunkPos {
    public final int x;
    public final int z;

    public ChunkPos(int x, int z) {
        this.x = x;
        this.z = z;
    }
}
