// Stand-in for ServerStoppedEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.server;

import net.minecraft.server.MinecraftServer;

/** Posted once the server has stopped. */
public class ServerStoppedEvent extends net.neoforged.bus.api.Event {
    /**
     * The server is kept but there is no getter here, while NeoForge's event returns it from
     * getServer.
     */
    private final MinecraftServer server;

    public ServerStoppedEvent(MinecraftServer server) {
        this.server = server;
    }
}
