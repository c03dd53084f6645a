// Stand-in for Minecraft's NBT tag: its value is held as a tag of the served adventure-nbt library.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.kyori.adventure.nbt.BinaryTag;
import net.kyori.adventure.nbt.CompoundBinaryTag;
import net.kyori.adventure.nbt.StringBinaryTag;
import net.kyori.adventure.nbt.TagStringIO;

public class Tag {
    private final BinaryTag value;

    Tag(BinaryTag value) {
        this.value = value;
    }

    static Tag of(BinaryTag value) {
        return value instanceof CompoundBinaryTag compound ? new CompoundTag(compound) : new Tag(value);
    }

    BinaryTag binary() {
        return this.value;
    }

    /** A string tag gives its text, as on the host; any other tag gives its SNBT. */
    public String getAsString() {
        BinaryTag tag = binary();
        if (tag instanceof StringBinaryTag string) {
            return string.value();
        }
        try {
            return TagStringIO.get().asString(tag);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
