// Stand-in for IPayloadContext (NeoForge): only what the mod calls.
package net.neoforged.neoforge.network.handling;

import java.util.concurrent.CompletableFuture;

import net.minecraft.world.entity.player.Player;

/** Where a payload arrived: the receiving side's player. */
public interface IPayloadContext {
    /** The client's LocalPlayer for a payload to the client, the sender for one to the server. */
    Player player();

    /** Runs the work on the game thread; here that is now. */
    CompletableFuture<Void> enqueueWork(Runnable task);
}
