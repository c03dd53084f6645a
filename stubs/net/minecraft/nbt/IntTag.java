// Stand-in for Minecraft's int tag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.IntBinaryTag;

public final class IntTag extends Tag {
    private IntTag(int value) {
        super(IntBinaryTag.intBinaryTag(value));
    }

    /**
     * valueOf makes a new tag on each call in this stub, unlike Minecraft, which hands out cached
     * tags for small values.
     */
    public static IntTag valueOf(int value) {
        return new IntTag(value);
    }
}
