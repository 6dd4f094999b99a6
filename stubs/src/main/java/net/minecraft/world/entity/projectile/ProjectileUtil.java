// Stand-in for ProjectileUtil (Minecraft): only what the mod calls.
package net.minecraft.world.entity.projectile;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

public final class ProjectileUtil {
    private ProjectileUtil() {
    }

    /**
     * The nearest entity in the box that the ray from start to end passes through (or that the
     * start lies in), within the given squared distance; null when there is none.
     */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB box,
                                                     Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity hit = null;
        Vec3 at = null;
        for (Entity e : shooter.level().getEntities(shooter, box, filter)) {
            // Minecraft grows each box by the entity's pick radius and treats the shooter's own
            // mount specially; this stub uses the bare box for every entity.
            AABB bb = e.getBoundingBox();
            Optional<Vec3> clip = bb.clip(start, end);
            if (bb.contains(start)) {
                if (best >= 0) {
                    hit = e;
                    at = clip.orElse(start);
                    best = 0;
                }
            } else if (clip.isPresent()) {
                double d = start.distanceToSqr(clip.get());
                if (d < best) {
                    hit = e;
                    at = clip.get();
                    best = d;
                }
            }
        }
        return hit == null ? null : new EntityHitResult(hit, at);
    }

    /** The first entity whose box, grown by 0.3, the ray from start to end passes through; null when none. */
    public static EntityHitResult getEntityHitResult(Level level, Entity shooter, Vec3 start, Vec3 end, AABB box,
                                                     Predicate<Entity> filter) {
        double best = Double.MAX_VALUE;
        Entity hit = null;
        for (Entity e : level.getEntities(shooter, box, filter)) {
            Optional<Vec3> clip = e.getBoundingBox().inflate(0.3).clip(start, end);
            if (clip.isPresent() && start.distanceToSqr(clip.get()) < best) {
                hit = e;
                best = start.distanceToSqr(clip.get());
            }
        }
        return hit == null ? null : new EntityHitResult(hit);
    }
}
