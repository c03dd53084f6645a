// Stand-in for Minecraft's byte tag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.ByteBinaryTag;

public final class ByteTag extends Tag {
    private ByteTag(byte value) {
        super(ByteBinaryTag.byteBinaryTag(value));
    }

    /**
     * valueOf makes a new tag on each call in this stub, unlike Minecraft, which hands out cached
     * tags for every byte value.
     */
    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }
}
