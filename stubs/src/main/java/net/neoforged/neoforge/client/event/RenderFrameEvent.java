// Stand-in for RenderFrameEvent (NeoForge): posted around each frame.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.DeltaTracker;

public abstract class RenderFrameEvent extends net.neoforged.bus.api.Event {
    private final DeltaTracker partialTick;

    protected RenderFrameEvent(DeltaTracker partialTick) {
        this.partialTick = partialTick;
    }

    public static class Pre extends RenderFrameEvent {
        public Pre(DeltaTracker partialTick) {
            super(partialTick);
        }
    }
}
