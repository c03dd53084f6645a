/*
 * Wraps a brigadier dispatcher over the game's command sources as the layer's CommandRegistrar,
 * keeping the dispatcher it was built with.
 */
package com.welvevik.torque.layer.neoforge.command;

import com.mojang.brigadier.CommandDispatcher;
import com.welvevik.torque.layer.net.minecraft.commands.CommandRegistrar;

import net.minecraft.commands.CommandSourceStack;

/**
 * The layer's registrar around the dispatcher of one RegisterCommandsEvent.
 */
public final class NeoForgeCommandRegistrar implements CommandRegistrar {
    /**
     * Set once by the constructor and never replaced.
     */
    private final CommandDispatcher<CommandSourceStack> dispatcher;

    public NeoForgeCommandRegistrar(CommandDispatcher<CommandSourceStack> dispatcher) {
        this.dispatcher = dispatcher;
    }
}
