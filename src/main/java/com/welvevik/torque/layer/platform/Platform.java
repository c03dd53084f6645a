/*
 * Declares what a mod reaches through its loader's adapter: name and versions, three log levels,
 * the three bridges, player wrapping, the item registry and NBT. Each NBT factory returns a layer
 * Tag to be put into a CompoundTag from the same platform.
 */
package com.welvevik.torque.layer.platform;

import com.welvevik.torque.layer.net.minecraft.core.Registry;
import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Tag;
import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;
import com.welvevik.torque.layer.net.minecraft.world.item.Item;
import com.welvevik.torque.layer.platform.environment.EnvironmentBridge;
import com.welvevik.torque.layer.platform.lifecycle.LifecycleBridge;
import com.welvevik.torque.layer.platform.network.NetworkBridge;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * What a mod is handed by its loader's adapter: identity, logging, the bridges and the host's
 * players, items and NBT behind loader-neutral types.
 */
public interface Platform {
    String loaderName();

    String minecraftVersion();

    String apiVersion();

    void info(String message);

    void warn(String message);

    void error(String message);

    EnvironmentBridge environment();

    LifecycleBridge lifecycle();

    NetworkBridge network();

    /**
     * Takes the loader's own player as Object, so this interface needs no loader types; the
     * NeoForge adapter refuses null or a player that is not a server player with
     * IllegalArgumentException.
     */
    ServerPlayer serverPlayer(Object nativePlayer);

    Registry<Item> itemRegistry();

    CompoundTag newCompoundTag();

    Tag stringTag(String value);

    Tag intTag(int value);

    Tag longTag(long value);

    Tag floatTag(float value);

    Tag doubleTag(double value);

    Tag byteTag(byte value);

    Tag shortTag(short value);

    /**
     * Bytes that are not compressed NBT make this throw IOException.
     */
    CompoundTag readCompressedNbt(InputStream input) throws IOException;

    void writeCompressedNbt(CompoundTag tag, OutputStream output) throws IOException;
}
