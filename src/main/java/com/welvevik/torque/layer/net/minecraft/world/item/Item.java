package com.welvevik.torque.layer.net.minecraft.world.item;

import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;

/**
 * An item, known by its registry id.
 */
public final class Item {
    private final ResourceLocation id;

    public Item(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation id() {
        return this.id;
    }
}
