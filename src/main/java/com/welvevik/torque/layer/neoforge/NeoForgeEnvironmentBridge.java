package com.welvevik.torque.layer.neoforge;

import com.welvevik.torque.layer.platform.environment.EnvironmentBridge;

/**
 * Holds no state, so every platform shares the one instance.
 */
final class NeoForgeEnvironmentBridge implements EnvironmentBridge {
    static final NeoForgeEnvironmentBridge INSTANCE = new NeoForgeEnvironmentBridge();

    private NeoForgeEnvironmentBridge() {
    }
}
