// Stand-in for Minecraft's float tag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.FloatBinaryTag;

public final class FloatTag extends Tag {
    private FloatTag(float value) {
        super(FloatBinaryTag.floatBinaryTag(value));
    }

    /**
     * valueOf makes a new tag on each call in this stub, unlike Minecraft, which returns one
     * shared tag for zero.
     */
    public static FloatTag valueOf(float value) {
        return new FloatTag(value);
    }
}
