// Stand-in for RenderHandEvent (NeoForge): posted before a first-person hand is drawn; cancelling hides it.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;

public class RenderHandEvent extends net.neoforged.bus.api.Event implements net.neoforged.bus.api.ICancellableEvent {
    private final InteractionHand hand;

    public RenderHandEvent(InteractionHand hand) {
        this.hand = hand;
    }
}
