/*
 * Implements the layer's Platform for NeoForge by holding the logger, version strings and bridge
 * objects, and by turning native Minecraft values into the layer's wrapper types. The lifecycle
 * and network bridges are built from the same mod event bus, so both add their listeners there.
 * Factory methods wrap native NBT tags and players. Compressed NBT is read and written through
 * NbtIo using the NeoForgeNbt compound wrapper.
 */
package com.welvevik.torque.layer.neoforge;

import com.welvevik.torque.layer.neoforge.nbt.NeoForgeNbt;
import com.welvevik.torque.layer.net.minecraft.core.Registry;
import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Tag;
import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.net.minecraft.server.level.ServerPlayer;
import com.welvevik.torque.layer.net.minecraft.world.item.Item;
import com.welvevik.torque.layer.net.minecraft.world.item.Items;
import com.welvevik.torque.layer.platform.Platform;
import com.welvevik.torque.layer.platform.environment.EnvironmentBridge;
import com.welvevik.torque.layer.platform.lifecycle.LifecycleBridge;
import com.welvevik.torque.layer.platform.network.NetworkBridge;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.ShortTag;
import net.minecraft.nbt.StringTag;
import net.neoforged.bus.api.IEventBus;

import org.slf4j.Logger;

public class NeoForgePlatform implements Platform {
    private final Logger logger;
    private final String minecraftVersion;
    private final String apiVersion;
    /**
     * Shared singleton rather than a per-platform instance.
     */
    private final EnvironmentBridge environment = NeoForgeEnvironmentBridge.INSTANCE;
    private final LifecycleBridge lifecycle;
    private final NetworkBridge network;

    public NeoForgePlatform(Logger logger, String minecraftVersion, String apiVersion, IEventBus modEventBus) {
        this.logger = logger;
        this.minecraftVersion = minecraftVersion;
        this.apiVersion = apiVersion;
        this.lifecycle = new NeoForgeLifecycleBridge(modEventBus);
        this.network = new NeoForgeNetworkBridge(modEventBus);
    }

    @Override
    public String loaderName() {
        return "neoforge";
    }

    @Override
    public String minecraftVersion() {
        return this.minecraftVersion;
    }

    @Override
    public String apiVersion() {
        return this.apiVersion;
    }

    @Override
    public void info(String message) {
        this.logger.info(message);
    }

    @Override
    public void warn(String message) {
        this.logger.warn(message);
    }

    @Override
    public void error(String message) {
        this.logger.error(message);
    }

    @Override
    public EnvironmentBridge environment() {
        return this.environment;
    }

    @Override
    public LifecycleBridge lifecycle() {
        return this.lifecycle;
    }

    @Override
    public NetworkBridge network() {
        return this.network;
    }

    @Override
    public ServerPlayer serverPlayer(Object nativePlayer) {
        // Only native ServerPlayer objects are accepted; anything else, including null since it
        // fails the instanceof check, throws IllegalArgumentException.
        if (nativePlayer instanceof net.minecraft.server.level.ServerPlayer player) {
            return new NeoForgeServerPlayer(player);
        }
        throw new IllegalArgumentException("Expected net.minecraft.server.level.ServerPlayer");
    }

    @Override
    public Registry<Item> itemRegistry() {
        return NeoForgeItemRegistry.INSTANCE;
    }

    @Override
    public CompoundTag newCompoundTag() {
        // Each call wraps a fresh empty native compound, so returned tags never share state with
        // one another.
        return new NeoForgeNbt.Compound(new net.minecraft.nbt.CompoundTag());
    }

    @Override
    public Tag stringTag(String value) {
        return NeoForgeNbt.wrap(StringTag.valueOf(value));
    }

    @Override
    public Tag intTag(int value) {
        return NeoForgeNbt.wrap(IntTag.valueOf(value));
    }

    @Override
    public Tag longTag(long value) {
        return NeoForgeNbt.wrap(LongTag.valueOf(value));
    }

    @Override
    public Tag floatTag(float value) {
        return NeoForgeNbt.wrap(FloatTag.valueOf(value));
    }

    @Override
    public Tag doubleTag(double value) {
        return NeoForgeNbt.wrap(DoubleTag.valueOf(value));
    }

    @Override
    public Tag byteTag(byte value) {
        return NeoForgeNbt.wrap(ByteTag.valueOf(value));
    }

    @Override
    public Tag shortTag(short value) {
        return NeoForgeNbt.wrap(ShortTag.valueOf(value));
    }

    @Override
    public CompoundTag readCompressedNbt(InputStream input) throws IOException {
        // The accounter caps the bytes counted while reading at 512 * 1024 * 1024 = 536,870,912,
        // which is 512 MiB; input that exceeds this fails instead of being fully loaded.
        return new NeoForgeNbt.Compound(NbtIo.readCompressed(input, NbtAccounter.create(512L * 1024L * 1024L)));
    }

    @Override
    public void writeCompressedNbt(CompoundTag tag, OutputStream output) throws IOException {
        // The cast requires a compound created by this platform; any other CompoundTag
        // implementation throws ClassCastException before anything is written.
        NbtIo.writeCompressed(((NeoForgeNbt.Compound) tag).nativeCompoundTag(), output);
    }

    private static final class NeoForgeItemRegistry implements Registry<Item> {
        /**
         * Holds no state, so one shared instance serves every itemRegistry call.
         */
        private static final NeoForgeItemRegistry INSTANCE = new NeoForgeItemRegistry();

        @Override
        public Item get(ResourceLocation id) {
            // The id is looked up in the native item registry and the key is read back from the
            // item it resolved to. The returned Item therefore carries the registry's own key for
            // what was found, and Items.AIR is returned if that item has no key.
            net.minecraft.world.item.Item item = BuiltInRegistries.ITEM.get(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(id.getNamespace(), id.getPath()));
            net.minecraft.resources.ResourceLocation key = BuiltInRegistries.ITEM.getKey(item);
            if (key == null) {
                return Items.AIR;
            }
            return new Item(new ResourceLocation(key.getNamespace(), key.getPath()));
        }

        @Override
        public ResourceLocation getKey(Item value) {
            // Answers from the Item's stored id without consulting the native registry; a null
            // item gives a null key.
            return value == null ? null : value.id();
        }
    }
}
