package com.welvevik.torque.layer.net.minecraft.resources;

/**
 * A namespaced id. It is not checked here: the loader checks it when it hands the id to the game.
 */
public final class ResourceLocation {
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace;
        this.path = path;
    }

    public String getNamespace() {
        return this.namespace;
    }

    public String getPath() {
        return this.path;
    }
}
