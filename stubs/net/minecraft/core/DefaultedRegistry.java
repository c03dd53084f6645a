// Stand-in for Minecraft's defaulted registry: an unknown key gives the entry under the default key.
package net.minecraft.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public final class DefaultedRegistry<T> {
    private final Map<ResourceLocation, T> byKey = new ConcurrentHashMap<>();
    private final Map<T, ResourceLocation> keys = new ConcurrentHashMap<>();
    private final ResourceLocation defaultKey;

    public DefaultedRegistry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    /** The host's part registers entries here. */
    public T register(ResourceLocation key, T value) {
        this.byKey.put(key, value);
        this.keys.put(value, key);
        return value;
    }

    public T get(ResourceLocation key) {
        return this.byKey.getOrDefault(key, this.byKey.get(this.defaultKey));
    }

    /** Null for a value never registered. */
    public ResourceLocation getKey(T value) {
        return this.keys.get(value);
    }
}
