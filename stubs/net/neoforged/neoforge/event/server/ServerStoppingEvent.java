// Stand-in for NeoForge's event fired as the server starts to stop.
package net.neoforged.neoforge.event.server;

import net.neoforged.bus.api.Event;

public class ServerStoppingEvent extends Event {
}
