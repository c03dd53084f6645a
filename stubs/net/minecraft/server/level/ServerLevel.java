// Stand-in for Minecraft's server-side level, one kind of LevelAccessor; nothing of it is called.
package net.minecraft.server.level;

import net.minecraft.world.level.LevelAccessor;

public class ServerLevel implements LevelAccessor {
}
