// Stand-in for Minecraft's double tag.
package net.minecraft.nbt;

import net.kyori.adventure.nbt.DoubleBinaryTag;

public final class DoubleTag extends Tag {
    private DoubleTag(double value) {
        super(DoubleBinaryTag.doubleBinaryTag(value));
    }

    /**
     * valueOf makes a new tag on each call in this stub, unlike Minecraft, which returns one
     * shared tag for zero.
     */
    public static DoubleTag valueOf(double value) {
        return new DoubleTag(value);
    }
}
