// Stands in for Viltrumite Core: only what compat/ViltrumiteCompat looks up by reflection, plain.
package dev.baranhan.viltrumitecore.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** A Viltrumite in the world who is not a player. */
public class ViltrumiteFakePlayer extends PathfinderMob {
    public static final EntityType<ViltrumiteFakePlayer> TYPE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            "viltrumitecore:viltrumite", EntityType.Builder.of(ViltrumiteFakePlayer::new, MobCategory.MONSTER)
                    .sized(0.6F, 1.8F).build("viltrumite"));

    public ViltrumiteFakePlayer(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }
}
