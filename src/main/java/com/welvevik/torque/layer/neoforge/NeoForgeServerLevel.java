/*
 * Wraps one of NeoForge's server levels as the layer's ServerLevel, keeping the native level it
 * was built from.
 */
package com.welvevik.torque.layer.neoforge;

import com.welvevik.torque.layer.net.minecraft.server.level.ServerLevel;

/**
 * The layer's level around NeoForge's.
 */
final class NeoForgeServerLevel implements ServerLevel {
    private final net.minecraft.server.level.ServerLevel nativeLevel;

    NeoForgeServerLevel(net.minecraft.server.level.ServerLevel nativeLevel) {
        this.nativeLevel = nativeLevel;
    }
}
