// Stand-in for Minecraft's command source; nothing of it is called.
package net.minecraft.commands;

public class CommandSourceStack {
}
