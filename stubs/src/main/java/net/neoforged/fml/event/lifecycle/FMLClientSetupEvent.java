// Stand-in for FMLClientSetupEvent (NeoForge): only what the mod calls.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

/** Posted on each mod bus once the client is set up. */
public class FMLClientSetupEvent extends net.neoforged.bus.api.Event {
    /** Runs the work now: the host posts this on its main thread. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
