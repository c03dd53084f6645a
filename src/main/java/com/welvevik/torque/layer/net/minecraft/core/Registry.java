package com.welvevik.torque.layer.net.minecraft.core;

import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;

/**
 * A loader-neutral view of one of the game's registries.
 */
public interface Registry<T> {
    T get(ResourceLocation id);

    ResourceLocation getKey(T value);
}
