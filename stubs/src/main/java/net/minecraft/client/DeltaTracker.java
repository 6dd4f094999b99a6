// Stand-in for DeltaTracker (Minecraft): the partial tick of the frame being drawn.
package net.minecraft.client;

public interface DeltaTracker {
    DeltaTracker ZERO = fixed(0.0F);
    DeltaTracker ONE = fixed(1.0F);

    float getGameTimeDeltaTicks();

    float getGameTimeDeltaPartialTick(boolean runsNormally);

    float getRealtimeDeltaTicks();

    /** A tracker that always reports the same partial tick. */
    static DeltaTracker fixed(float partial) {
        return new DeltaTracker() {
            public float getGameTimeDeltaTicks() {
                return partial;
            }

            public float getGameTimeDeltaPartialTick(boolean runsNormally) {
                return partial;
            }

            public float getRealtimeDeltaTicks() {
                return partial;
            }
        };
    }
}
