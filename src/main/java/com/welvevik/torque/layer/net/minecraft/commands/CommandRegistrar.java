package com.welvevik.torque.layer.net.minecraft.commands;

/**
 * Handed to a mod's command registration each time the server registers its commands.
 */
public interface CommandRegistrar {
}
