// Stand-in for Minecraft's NBT reader and writer: gzip-compressed binary NBT, by the served adventure-nbt library.
package net.minecraft.nbt;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.kyori.adventure.nbt.BinaryTagIO;

public final class NbtIo {
    private NbtIo() {
    }

    public static CompoundTag readCompressed(InputStream input, NbtAccounter accounter) throws IOException {
        return new CompoundTag(BinaryTagIO.reader(accounter.quota).read(input, BinaryTagIO.Compression.GZIP));
    }

    public static void writeCompressed(CompoundTag tag, OutputStream output) throws IOException {
        BinaryTagIO.writer().write(tag.binary(), output, BinaryTagIO.Compression.GZIP);
    }
}
