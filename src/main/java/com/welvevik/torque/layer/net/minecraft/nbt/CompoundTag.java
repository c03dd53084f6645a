package com.welvevik.torque.layer.net.minecraft.nbt;

/**
 * NBT tags by key.
 */
public interface CompoundTag extends Tag {
    void put(String key, Tag tag);

    /**
     * Gives null when the key is absent.
     */
    Tag get(String key);
}
