/*
 * Adapts NeoForge's NBT tags to the layer's Tag and CompoundTag. wrap picks the Compound wrapper
 * for a native compound and the plain Wrapped one for every other kind, so a compound read back
 * with get can be cast to CompoundTag. Compound.put unwraps its argument to the native tag, and
 * get wraps what the native compound holds on each call.
 */
package com.welvevik.torque.layer.neoforge.nbt;

import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.nbt.Tag;

/**
 * The layer's NBT types over NeoForge's. A tag put into a compound must have come from here, as
 * only these can be unwrapped; any other Tag throws ClassCastException.
 */
public final class NeoForgeNbt {
    private NeoForgeNbt() {
    }

    public static Tag wrap(net.minecraft.nbt.Tag tag) {
        return tag instanceof net.minecraft.nbt.CompoundTag compound ? new Compound(compound) : new Wrapped(tag);
    }

    static class Wrapped implements Tag {
        final net.minecraft.nbt.Tag nativeTag;

        Wrapped(net.minecraft.nbt.Tag nativeTag) {
            this.nativeTag = nativeTag;
        }

        @Override
        public String getAsString() {
            return this.nativeTag.getAsString();
        }
    }

    public static final class Compound extends Wrapped implements CompoundTag {
        public Compound(net.minecraft.nbt.CompoundTag nativeTag) {
            super(nativeTag);
        }

        public net.minecraft.nbt.CompoundTag nativeCompoundTag() {
            return (net.minecraft.nbt.CompoundTag) this.nativeTag;
        }

        @Override
        public void put(String key, Tag tag) {
            nativeCompoundTag().put(key, ((Wrapped) tag).nativeTag);
        }

        @Override
        public Tag get(String key) {
            net.minecraft.nbt.Tag tag = nativeCompoundTag().get(key);
            // An absent key gives null, not a wrapper around null.
            return tag == null ? null : wrap(tag);
        }
    }
}
