// Stand-in for NeoForge's events fired when a player starts or stops watching a chunk.
package net.neoforged.neoforge.event.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.Event;

public abstract class ChunkWatchEvent extends Event {
    private final ServerPlayer player;
    private final ServerLevel level;
    private final ChunkPos pos;

    protected ChunkWatchEvent(ServerPlayer player, ServerLevel level, ChunkPos pos) {
        this.player = player;
        this.level = level;
        this.pos = pos;
    }

    public ServerPlayer getPlayer() {
        return this.player;
    }

    public ServerLevel getLevel() {
        return this.level;
    }

    public ChunkPos getPos() {
        return this.pos;
    }

    /**
     * This stub's event carries no chunk, unlike NeoForge's Watch, which also gives the loaded
     * chunk.
     */
    public static class Watch extends ChunkWatchEvent {
        public Watch(ServerPlayer player, ServerLevel level, ChunkPos pos) {
            super(player, level, pos);
        }
    }

    public static class UnWatch extends ChunkWatchEvent {
        public UnWatch(ServerPlayer player, ServerLevel level, ChunkPos pos) {
            super(player, level, pos);
        }
    }
}
