// Stand-in for Minecraft's short tag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.ShortBinaryTag;

public final class ShortTag extends Tag {
    private ShortTag(short value) {
        super(ShortBinaryTag.shortBinaryTag(value));
    }

    /**
     * valueOf makes a new tag on each call in this stub, unlike Minecraft, which hands out cached
     * tags for small values.
     */
    public static ShortTag valueOf(short value) {
        return new ShortTag(value);
    }
}
