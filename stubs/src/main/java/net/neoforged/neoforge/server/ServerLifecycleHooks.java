// Stand-in for ServerLifecycleHooks (NeoForge): the running server, set by the host.
package net.neoforged.neoforge.server;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;

public class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    /** The running server, or null when none runs. */
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /** The host calls this as its server starts. */
    public static void handleServerAboutToStart(MinecraftServer server) {
        // This stub only stores the server, while NeoForge's hook also posts
        // ServerAboutToStartEvent.
        currentServer = server;
    }

    /** The host calls this once its server has stopped: posts ServerStoppedEvent. */
    public static void handleServerStopped(MinecraftServer server) {
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        currentServer = null;
    }
}
