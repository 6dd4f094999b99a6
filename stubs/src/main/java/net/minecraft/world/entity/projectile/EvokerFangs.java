// Stand-in for EvokerFangs (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

/** Fangs that bite once their warmup has passed: 6 magic damage to each living thing on them but the owner, then gone. */
public class EvokerFangs extends Entity {
    private int warmupDelayTicks;
    private int lifeTicks = 22;
    private LivingEntity owner;

    public EvokerFangs(EntityType<? extends EvokerFangs> type, Level level) {
        super(type, level);
    }

    public EvokerFangs(Level level, double x, double y, double z, float yRot, int warmupDelay, LivingEntity owner) {
        this(EntityType.EVOKER_FANGS, level);
        this.warmupDelayTicks = warmupDelay;
        this.owner = owner;
        setYRot(yRot * (180F / (float) Math.PI));
        setPos(x, y, z);
    }

    @Override
    public void tick() {
        super.tick();
        if (--warmupDelayTicks == -8) {
            // Minecraft also spares the owner's allies and invulnerable targets; this stub spares
            // only the owner.
            for (LivingEntity e : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(0.2, 0.0, 0.2)))
                if (e.isAlive() && e != owner) e.hurt(damageSources().indirectMagic(this, owner), 6.0F);
        }
        if (warmupDelayTicks < 0 && --lifeTicks < 0) discard();
    }
}
