/*
 * Fixed layer items; AIR carries the id minecraft:air, which unknown item lookups also give.
 */
package com.welvevik.torque.layer.net.minecraft.world.item;

import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = new Item(new ResourceLocation("minecraft", "air"));

    private Items() {
    }
}
