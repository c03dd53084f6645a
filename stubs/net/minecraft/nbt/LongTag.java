// Stand-in for Minecraft's long tag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.LongBinaryTag;

public final class LongTag extends Tag {
    private LongTag(long value) {
        super(LongBinaryTag.longBinaryTag(value));
    }

    /**
     * valueOf makes a new tag on each call in this stub, unlike Minecraft, which hands out cached
     * tags for small values.
     */
    public static LongTag valueOf(long value) {
        return new LongTag(value);
    }
}
