// Stands in for JCraft: only what compat/JCraftCompat looks up by reflection, plain.
package net.arna.jcraft.api.stand;

import net.arna.jcraft.platform.JComponentPlatformUtils;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** A summoned Stand, beside its user. */
public class StandEntity extends Entity {
    private LivingEntity user;

    public StandEntity(EntityType<StandEntity> type, Level level) {
        super(type, level);
    }

    public void setUser(LivingEntity user) { this.user = user; }

    /** Goes back into its user. */
    public void desummon() {
        if (user != null) JComponentPlatformUtils.getStandComponent(user).setStand(null);
        discard();
    }
}
