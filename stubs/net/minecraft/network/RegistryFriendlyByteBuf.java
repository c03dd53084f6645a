// Stand-in for Minecraft's packet buffer: VarInt-length byte arrays and UTF-8 strings, held in a netty ByteBuf.
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public class RegistryFriendlyByteBuf {
    private final ByteBuf source;

    public RegistryFriendlyByteBuf(ByteBuf source) {
        this.source = source;
    }

    public void writeByteArray(byte[] bytes) {
        writeVarInt(bytes.length);
        this.source.writeBytes(bytes);
    }

    public byte[] readByteArray() {
        byte[] bytes = new byte[readVarInt()];
        this.source.readBytes(bytes);
        return bytes;
    }

    public void writeUtf(String value) {
        writeByteArray(value.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Only the decoded character count is checked here, and a string that is too long throws
     * IllegalArgumentException, unlike Minecraft, which also caps the byte length before decoding
     * and throws DecoderException.
     */
    public String readUtf(int maxLength) {
        String value = new String(readByteArray(), StandardCharsets.UTF_8);
        if (value.length() > maxLength) {
            throw new IllegalArgumentException("String of " + value.length() + " characters is longer than " + maxLength);
        }
        return value;
    }

    // Seven bits a byte, low bits first; the high bit says that another byte follows.
    private void writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            this.source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        this.source.writeByte(value);
    }

    private int readVarInt() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte next = this.source.readByte();
            value |= (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
        throw new IllegalArgumentException("VarInt longer than 5 bytes");
    }
}
