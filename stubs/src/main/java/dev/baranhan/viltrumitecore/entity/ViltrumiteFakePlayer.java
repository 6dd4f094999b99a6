// Stands in for Viltrumite Core: only what compat/ViltrumiteCompat looks up by reflection, plain.
package dev.baranhan.viltrumitecore.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** A Viltrumite in the world who is not a player (registered by ViltrumiteCore). */
public class ViltrumiteFakePlayer extends PathfinderMob {
    public ViltrumiteFakePlayer(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
