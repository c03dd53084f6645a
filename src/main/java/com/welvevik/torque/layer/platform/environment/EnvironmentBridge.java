package com.welvevik.torque.layer.platform.environment;

/**
 * The loader's view of the running environment. No member is used yet.
 */
public interface EnvironmentBridge {
}
