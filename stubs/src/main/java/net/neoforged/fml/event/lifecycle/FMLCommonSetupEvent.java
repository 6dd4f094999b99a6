// Stand-in for FMLCommonSetupEvent (NeoForge): only what the mod calls.
package net.neoforged.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;

/** Posted on each mod bus once the game is set up. */
public class FMLCommonSetupEvent extends net.neoforged.bus.api.Event {
    /** Runs the work now: the host posts this on its main thread. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
