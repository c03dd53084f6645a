// Stand-in for Minecraft's compound tag: a mutable map of tags, made into an adventure-nbt compound when it is read out.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

import net.kyori.adventure.nbt.CompoundBinaryTag;

public class CompoundTag extends Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
        super(null);
    }

    CompoundTag(CompoundBinaryTag compound) {
        this();
        compound.forEach(entry -> this.tags.put(entry.getKey(), Tag.of(entry.getValue())));
    }

    public void put(String key, Tag tag) {
        this.tags.put(key, tag);
    }

    public Tag get(String key) {
        return this.tags.get(key);
    }

    @Override
    CompoundBinaryTag binary() {
        CompoundBinaryTag.Builder builder = CompoundBinaryTag.builder();
        this.tags.forEach((key, tag) -> builder.put(key, tag.binary()));
        return builder.build();
    }
}
