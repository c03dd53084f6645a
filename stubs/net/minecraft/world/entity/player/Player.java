// Stand-in for Minecraft's player entity, of either side; nothing of it is called.
package net.minecraft.world.entity.player;

public abstract class Player {
}
