package com.welvevik.torque.layer.net.minecraft.nbt;

/**
 * An NBT value of any kind.
 */
public interface Tag {
    String getAsString();
}
