package com.welvevik.torque.layer.net.minecraft.server.level;

/**
 * A level on the server, wrapped by the loader's adapter.
 */
public interface ServerLevel {
}
