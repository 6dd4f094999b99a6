// Stand-in for DeltaTracker (Minecraft): the partial tick of the frame being drawn.
package net.minecraft.client;

public interface DeltaTracker {
    /** Frames drawn at the end of a tick: partial tick 1. */
    DeltaTracker ONE = runsNormally -> 1.0F;

    float getGameTimeDeltaPartialTick(boolean runsNormally);
}
