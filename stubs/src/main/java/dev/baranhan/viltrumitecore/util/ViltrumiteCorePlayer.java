// Stands in for Viltrumite Core: only what compat/ViltrumiteCompat looks up by reflection, plain.
package dev.baranhan.viltrumitecore.util;

import net.minecraft.world.entity.Entity;

/** What the mod adds to every player: the Viltrumite bloodline, kept in his persistent data. */
public interface ViltrumiteCorePlayer {
    default boolean isViltrumite() {
        return ((Entity) this).getPersistentData().getBoolean("Viltrumite");
    }

    default void setViltrumite(boolean viltrumite) {
        ((Entity) this).getPersistentData().putBoolean("Viltrumite", viltrumite);
    }
}
