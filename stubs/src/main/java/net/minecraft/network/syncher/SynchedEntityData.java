// Stand-in for SynchedEntityData (Minecraft): an entity's synced data; entities here keep their state
// in fields, so nothing is defined in it.
package net.minecraft.network.syncher;

public class SynchedEntityData {
    /** Handed to Entity.defineSynchedData while an entity is built. */
    public static class Builder {
        /**
         * Keeps nothing; the game's Builder has define and build.
         */
        public Builder(Object entity) {
        }
    }
}
