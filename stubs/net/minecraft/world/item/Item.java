// Stand-in for Minecraft's item; the registry holds its key.
package net.minecraft.world.item;

public class Item {
}
