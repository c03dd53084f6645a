/*
 * Checks the NeoForge platform's player wrapping, item registry lookups, NBT building and
 * compressed NBT round trips, on one platform built over a fresh mod bus. filledCompound builds
 * the same compound of every tag kind, plus a nested compound, for both NBT tests.
 */
package com.welvevik.torque.layer.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.welvevik.torque.layer.net.minecraft.nbt.CompoundTag;
import com.welvevik.torque.layer.net.minecraft.resources.ResourceLocation;
import com.welvevik.torque.layer.net.minecraft.world.item.Item;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.BusBuilder;

import org.junit.jupiter.api.Test;
import org.slf4j.LoggerFactory;

final class NeoForgePlatformTest {
    private final NeoForgePlatform platform = new NeoForgePlatform(LoggerFactory.getLogger("test"), "1.21.1", "1.0.0", BusBuilder.builder().build());

    @Test
    void serverPlayerWrapsAHostServerPlayerAndRefusesAnythingElse() {
        ServerPlayer player = new ServerPlayer();
        // Wrapping keeps the very same native player; anything that is not a host ServerPlayer,
        // null included, is refused.
        assertSame(player, ((NeoForgeServerPlayer) this.platform.serverPlayer(player)).nativePlayer());
        assertThrows(IllegalArgumentException.class, () -> this.platform.serverPlayer(new Player() { }));
        assertThrows(IllegalArgumentException.class, () -> this.platform.serverPlayer(null));
    }

    @Test
    void itemRegistryFindsRegisteredItemsAndGivesAirForUnknownIds() {
        // Registers an item in the host's built-in registry so the layer's registry can find it by
        // id.
        BuiltInRegistries.ITEM.register(net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("test", "ruby"), new net.minecraft.world.item.Item());
        Item ruby = this.platform.itemRegistry().get(new ResourceLocation("test", "ruby"));
        assertEquals("test:ruby", ruby.id().getNamespace() + ":" + ruby.id().getPath());
        // An unregistered id gives the air item, not null.
        Item unknown = this.platform.itemRegistry().get(new ResourceLocation("test", "unknown"));
        assertEquals("minecraft:air", unknown.id().getNamespace() + ":" + unknown.id().getPath());
        // getKey returns the same ResourceLocation object that the item holds, and null for a null
        // item.
        assertSame(ruby.id(), this.platform.itemRegistry().getKey(ruby));
        assertNull(this.platform.itemRegistry().getKey(null));
    }

    @Test
    void compoundHoldsEachKindOfTag() {
        CompoundTag compound = filledCompound();
        assertEquals("text", compound.get("string").getAsString());
        assertEquals("7", compound.get("int").getAsString());
        // getAsString gives each number with its NBT type suffix: L for long, f float, d double, b
        // byte, s short; int has none.
        assertEquals("8L", compound.get("long").getAsString());
        assertEquals("1.5f", compound.get("float").getAsString());
        assertEquals("2.5d", compound.get("double").getAsString());
        assertEquals("3b", compound.get("byte").getAsString());
        assertEquals("4s", compound.get("short").getAsString());
        assertEquals("inner", ((CompoundTag) compound.get("nested")).get("name").getAsString());
        assertNull(compound.get("absent"));
    }

    @Test
    void compressedNbtReadsBackWhatWasWrittenAndRefusesOtherBytes() throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        this.platform.writeCompressedNbt(filledCompound(), output);
        CompoundTag read = this.platform.readCompressedNbt(new ByteArrayInputStream(output.toByteArray()));
        // Compares the whole string form, so any tag lost or changed in the round trip fails here.
        assertEquals(filledCompound().getAsString(), read.getAsString());
        assertEquals("inner", ((CompoundTag) read.get("nested")).get("name").getAsString());
        // Three bytes that are not compressed NBT make reading throw IOException.
        assertThrows(IOException.class, () -> this.platform.readCompressedNbt(new ByteArrayInputStream(new byte[] {1, 2, 3})));
    }

    private CompoundTag filledCompound() {
        CompoundTag compound = this.platform.newCompoundTag();
        compound.put("string", this.platform.stringTag("text"));
        compound.put("int", this.platform.intTag(7));
        compound.put("long", this.platform.longTag(8L));
        compound.put("float", this.platform.floatTag(1.5f));
        compound.put("double", this.platform.doubleTag(2.5d));
        compound.put("byte", this.platform.byteTag((byte) 3));
        compound.put("short", this.platform.shortTag((short) 4));
        CompoundTag nested = this.platform.newCompoundTag();
        nested.put("name", this.platform.stringTag("inner"));
        // The nested compound goes in as a Tag and comes back from get wrapped as a CompoundTag,
        // which the tests cast.
        compound.put("nested", nested);
        return compound;
    }
}
