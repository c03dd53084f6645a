// Stand-in for Minecraft's string tag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.StringBinaryTag;

public final class StringTag extends Tag {
    private StringTag(String value) {
        super(StringBinaryTag.stringBinaryTag(value));
    }

    /**
     * valueOf makes a new tag on each call in this stub, unlike Minecraft, which returns one
     * shared tag for the empty string.
     */
    public static StringTag valueOf(String value) {
        return new StringTag(value);
    }
}
