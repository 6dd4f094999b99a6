// Stand-in for WitherSkull (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** A wither's skull; a dangerous (blue) one breaks stronger blocks. */
public class WitherSkull extends AbstractHurtingProjectile {
    /**
     * The flag is stored only; unlike Minecraft, no skull here explodes or withers anything.
     */
    private boolean dangerous;

    public WitherSkull(EntityType<? extends WitherSkull> type, Level level) {
        super(type, level);
    }

    public WitherSkull(Level level, LivingEntity owner, Vec3 movement) {
        super(EntityType.WITHER_SKULL, owner, movement, level);
    }

    public void setDangerous(boolean dangerous) {
        this.dangerous = dangerous;
    }
}
