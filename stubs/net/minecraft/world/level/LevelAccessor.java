// Stand-in for Minecraft's general level type, of either side; nothing of it is called.
package net.minecraft.world.level;

public interface LevelAccessor {
}
