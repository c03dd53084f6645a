// Stand-in for Minecraft's built-in registries: only the item registry, holding air as its default.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    private static final ResourceLocation AIR = ResourceLocation.fromNamespaceAndPath("minecraft", "air");
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>(AIR);

    static {
        ITEM.register(AIR, new Item());
    }

    private BuiltInRegistries() {
    }
}
