package com.alvevo.gluttony;

import com.alvevo.authcore.Abilities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The palm strike: press the key, coil, then lunge at the target. On contact
 * the strike either lands, is blocked by a shield, or is parried. With nothing
 * reached the caster falls and is stunned.
 */
public final class Palm {

    /** Default ticks between keydown and the lunge. */
    static final int PREP = 12;
    static final int MAX_DASH = 16;
    /** Default stun ticks after a miss. */
    static final int FALLEN = 30;

    /** Default targeting range. */
    private static final double RANGE = 12.0;
    /** Distance to the target at which the lunge counts as contact. */
    private static final double TOUCH = 1.9;

    /** One in-flight charge. */
    private static final class Charge {
        /** Target uuid, checked against the entity found by {@link #targetId}. */
        UUID target;
        /** Entity id of the target, or {@code -1} for none. */
        int targetId = -1;
        final long start;
        /** Tick at which the lunge starts. */
        long goAt;
        /** Tick of contact; -1 until it lands. */
        long contactAt = -1;
        /**
         * Stays at Long.MIN_VALUE until an attempt, so the attemptAt >= goAt test fails on its
         * own.
         */
        long attemptAt = Long.MIN_VALUE;
        boolean attempted;
        boolean facingAtAttempt;
        int tries;
        /** Distance between the two at the moment of the parry attempt. */
        double attemptDist = 99;
        /** Previous tick's position, for detecting a stalled dash. */
        Vec3 lastPos;
        int stuck;
        Vec3 dir;
        long dashUntil;
        Charge(LivingEntity target, long now) {
            this.target = target == null ? null : target.getUUID();
            this.targetId = target == null ? -1 : target.getId();
            this.start = now; this.goAt = now + coil();
        }
        /** Sets the target's uuid and id together. */
        void setTarget(LivingEntity t) {
            this.target = t == null ? null : t.getUUID();
            this.targetId = t == null ? -1 : t.getId();
        }
    }

    /**
     * Keyed by the caster's uuid, so each player has at most one charge; press refuses a second.
     */
    private static final Map<UUID, Charge> CHARGING = new HashMap<>();

    /** True while the palm's own damage call is on the stack. */
    static boolean striking;

    private Palm() {}

    static void press(ServerPlayer g) {
        if (Glutton.busy(g) || Meal.inMeal(g) || CHARGING.containsKey(g.getUUID()) || Solar.lost(g)) return;
        Solar.unwear(g);

        LivingEntity target = Techniques.far(g, GluttonyConfig.get(GluttonyConfig.PALM_RANGE, RANGE));
        long now = g.level().getGameTime();
        Charge c = new Charge(target, now);
        CHARGING.put(g.getUUID(), c);

        // Crouch with the arm out while the lunge coils.
        GluttonyNetwork.pose(g, "palm_crouch");
        GluttonyNetwork.dash(g, GluttonyNetwork.DASH_PREP, -1, coil());
        // Total ticks until contact, estimated from the distance at key press.
        cue(g, target, coil() + arrival(g, target));
    }

    /** Estimated ticks for the dash to reach the target, capped at {@link #MAX_DASH}. */
    private static int arrival(ServerPlayer g, LivingEntity target) {
        if (target == null) return MAX_DASH;
        double left = Math.max(0, g.distanceTo(target) - TOUCH);
        // Example: 8 blocks away leaves 6.1 to cover at speed 1.505, so ceil(4.05) gives 5 ticks.
        return Math.min(MAX_DASH, (int) Math.ceil(left / leapSpeed(left)));
    }

    /** Dash speed per tick, growing with the distance to cover. */
    private static double leapSpeed(double distance) {
        // From 1.2 at distance 0, rising by 0.05 per block, up to 1.8 from distance 12 on.
        return Mth.clamp(1.2 + distance * 0.05, 1.2, 1.8);
    }

    /** Sets the dash velocity for this tick, steering toward the target while there is one. */
    private static void drive(ServerPlayer g, Charge c, LivingEntity target) {
        Vec3 eye = g.getBoundingBox().getCenter();
        Vec3 aim = target != null
                ? target.getBoundingBox().getCenter().subtract(eye) : null;
        // Keep steering while there is a target; otherwise hold the last heading.
        if (aim != null && aim.lengthSqr() > 1.0e-4) c.dir = aim.normalize();
        if (c.dir == null) c.dir = g.getLookAngle().multiply(1, 0, 1).normalize();
        // With no target the dash assumes 6 blocks, giving a speed of 1.5.
        double reach = aim != null ? aim.length() : 6.0;
        // Slow down near the target so the dash does not overshoot it.
        g.setDeltaMovement(c.dir.scale(Math.min(leapSpeed(reach),
                Math.max(0.4, reach - 0.95))));
        // Cleared every tick so the dash adds no fall distance.
        g.fallDistance = 0;
        // Marks the velocity change so it is sent to the client.
        g.hurtMarked = true;
    }

    /** Sends the parry cue to a player target. */
    private static void cue(ServerPlayer g, LivingEntity target, int ticks) {
        if (target instanceof ServerPlayer victim) {
            // The cue window never exceeds the ticks left until contact.
            int window = Math.min(ticks, GluttonyConfig.get(GluttonyConfig.PARRY_WINDOW, 6));
            GluttonyNetwork.palmCue(victim, g.getId(), ticks, window);
        }
    }

    /**
     * First living entity along the look ray, or else the one closest to the
     * look direction within a cone and in line of sight.
     */
    static LivingEntity aim(ServerPlayer g, double range) {
        Vec3 eye = g.getEyePosition();
        Vec3 look = g.getLookAngle();
        Vec3 end = eye.add(look.scale(range));
        AABB box = g.getBoundingBox().expandTowards(look.scale(range)).inflate(1.0);
        var hit = ProjectileUtil.getEntityHitResult(g, eye, end, box,
                e -> e instanceof LivingEntity && e != g && e.isAlive() && !e.isSpectator(),
                range * range);
        if (hit != null && hit.getEntity() instanceof LivingEntity le) return le;

        LivingEntity best = null;
        // Only bodies within about 32 degrees of the look direction qualify, and the closest to it
        // wins.
        double bestDot = 0.85;
        for (Entity e : g.level().getEntities(g, g.getBoundingBox().inflate(range),
                e -> e instanceof LivingEntity && e.isAlive() && !e.isSpectator())) {
            Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
            // The search box is a cube, so its corners are cut back to the range plus half a
            // block.
            if (to.length() > range + 0.5) continue;
            double dot = to.normalize().dot(look);
            if (dot > bestDot && g.hasLineOfSight(e)) { bestDot = dot; best = (LivingEntity) e; }
        }
        return best;
    }

    // ---- per-tick ------------------------------------------------------

    static void tick(ServerPlayer g) {
        Charge c = CHARGING.get(g.getUUID());
        if (c == null) return;
        long now = g.level().getGameTime();

        ServerLevel level = g.serverLevel();
        // A death or another busy state cancels the charge with a 15 tick cooldown.
        if (!g.isAlive() || Glutton.busy(g)) { end(g, c, 15); return; }

        // ---- still coiling ----
        if (now < c.goAt) return;

        // ---- the lunge starts ----
        if (now == c.goAt) {
            GluttonyNetwork.pose(g, "palm_leap");
            GluttonyNetwork.dash(g, GluttonyNetwork.DASH_GO, c.targetId, MAX_DASH);
            LivingEntity target = target(level, c);
            // Lift slightly off the ground before the dash.
            g.setPos(g.getX(), g.getY() + 0.15, g.getZ());
            drive(g, c, target);
            // With a target, three ticks of slack over the estimate; without one, five ticks
            // before it counts as a miss.
            c.dashUntil = now + (target != null ? arrival(g, target) + 3 : 5);
            cue(g, target, arrival(g, target));
            c.lastPos = g.position();
            return;
        }

        LivingEntity target = target(level, c);
        // Without a target, take the first body close by and ahead.
        if (target == null) {
            // Bodies with no horizontal offset are skipped; a body must be within 0.9 of the box
            // and more than 0.20 along the look direction.
            for (Entity e : level.getEntities(g, g.getBoundingBox().inflate(0.9),
                    e -> e instanceof LivingEntity && e.isAlive() && !e.isSpectator())) {
                Vec3 v = e.position().subtract(g.position());
                if (v.horizontalDistanceSqr() > 1.0e-4
                        && v.normalize().dot(g.getLookAngle()) > 0.20) {
                    // Stored so later ticks keep tracking this body through target().
                    c.setTarget((LivingEntity) e);
                    target = (LivingEntity) e;
                    break;
                }
            }
        }
        // The charge leaves CHARGING before resolve, so attempt() stops finding it and any later
        // parry attempt is not recorded.
        if (target != null && g.distanceTo(target) <= TOUCH) {
            c.contactAt = now;
            CHARGING.remove(g.getUUID());
            GluttonyNetwork.dash(g, GluttonyNetwork.DASH_STOP, -1, 0);
            resolve(g, c, target);
            return;
        }

        // ---- still flying ----
        // Count ticks without progress; a stalled or expired dash is a miss.
        if (c.lastPos != null
                && g.position().distanceToSqr(c.lastPos) < 1.0e-2) c.stuck++;
        else c.stuck = 0;
        c.lastPos = g.position();
        // Less than 0.1 block of movement for two ticks in a row, or the time running out, ends in
        // a miss.
        if (now > c.dashUntil || c.stuck >= 2) { miss(g, c); return; }
        drive(g, c, target);
    }

    /** Nothing reached: fall and be stunned. */
    private static void miss(ServerPlayer g, Charge c) {
        CHARGING.remove(g.getUUID());
        GluttonyNetwork.dash(g, GluttonyNetwork.DASH_STOP, -1, 0);
        GluttonyNetwork.pose(g, "palm_fall");
        // Kill most of the momentum and any upward motion.
        Vec3 v = g.getDeltaMovement();
        // Keeps 20% of the horizontal speed and drops any upward motion.
        g.setDeltaMovement(v.x * 0.2, Math.min(v.y, 0), v.z * 0.2);
        g.hurtMarked = true;
        Glutton.stun(g, GluttonyConfig.get(GluttonyConfig.PALM_FALLEN_TICKS, FALLEN));
        g.level().playSound(null, g.blockPosition(), SoundEvents.PLAYER_BIG_FALL,
                SoundSource.PLAYERS, 0.7f, 0.9f);
        charge(g, GluttonyConfig.get(GluttonyConfig.PALM_MISS_COOLDOWN, 40));
    }

    private static LivingEntity target(ServerLevel level, Charge c) {
        if (c.targetId < 0) return null;
        Entity e = level.getEntity(c.targetId);
        // The id alone can point to a different entity, so the uuid must also match; a dead or
        // mismatched entity counts as no target.
        return e instanceof LivingEntity le && le.isAlive() && le.getUUID().equals(c.target) ? le : null;
    }

    private static void end(ServerPlayer g, Charge c, int cooldownTicks) {
        CHARGING.remove(g.getUUID());
        GluttonyNetwork.dash(g, GluttonyNetwork.DASH_STOP, -1, 0);
        GluttonyNetwork.pose(g, "");
        charge(g, cooldownTicks);
    }

    private static void resolve(ServerPlayer g, Charge c, LivingEntity target) {
        ServerLevel level = g.serverLevel();
        // Stop on the mark.
        g.setDeltaMovement(g.getDeltaMovement().multiply(0.15, 0.5, 0.15));
        g.hurtMarked = true;
        GluttonyNetwork.pose(g, "palm_strike");
        boolean parried = false;

        // A raised shield stops the strike with no damage, no parry check and a 20 tick cooldown.
        if (target.isBlocking()) {
            level.playSound(null, target.blockPosition(), SoundEvents.SHIELD_BLOCK,
                    SoundSource.PLAYERS, 1f, 1f);
            charge(g, 20);
            return;
        }

        if (target instanceof Player) {
            double near = GluttonyConfig.get(GluttonyConfig.PARRY_DISTANCE, 4.5);
            // A player parries only with an attempt made after the lunge started, while no farther
            // than PARRY_DISTANCE, while facing the glutton, and no later than two ticks after
            // contact.
            parried = c.attempted
                    && c.facingAtAttempt
                    && c.attemptAt >= c.goAt
                    && c.attemptDist <= near
                    && c.attemptAt <= c.contactAt + 2;
        } else if (aware(target, g)) {
            float strength = Soul.weight(target);
            // The chance grows with weight and is capped: weight 0 gives 0.05, weight 0.5 gives
            // 0.225, weight 1 or more gives 0.40, never above MOB_PARRY_MAX.
            double chance = Math.min(
                    GluttonyConfig.get(GluttonyConfig.MOB_PARRY_MAX, 0.45),
                    0.05 + 0.35 * Math.min(strength, 1f));
            parried = g.getRandom().nextDouble() < chance;
        }

        if (parried) {
            parriedBy(g, target);
            // Longer cooldown when parried by a weapon.
            boolean armed = armed(target.getItemBySlot(EquipmentSlot.MAINHAND));
            // Cooldown of 140 ticks against a weapon in the main hand, 100 otherwise.
            Abilities.chargeFixed(g, GluttonyAuthority.PALM, (armed ? 7 : 5) * 20, 0);
            return;
        }

        // ---- the strike lands ----
        float dmg = 3f + (Fame.sated(g) ? 1f : 0f);
        // The try/finally clears the flag even if hurt throws, so it never stays set past this
        // call.
        striking = true;
        try {
            target.hurt(g.damageSources().playerAttack(g), dmg);
        } finally { striking = false; }
        Vec3 shove = target.position().subtract(g.position()).multiply(1, 0, 1);
        // Skipped when the two stand on the same vertical line, where there is no direction to
        // push.
        if (shove.lengthSqr() > 1.0e-4) {
            shove = shove.normalize().scale(0.6);
            target.push(shove.x, 0.15, shove.z);
            target.hurtMarked = true;
        }
        NameHunt.hit(g, target, true);
        // Lick shortly after a landed strike.
        Later.after(6, () -> {
            // The player may have left during the six tick delay.
            if (g.isRemoved()) return;
            GluttonyNetwork.pose(g, "lick");
            GluttonyNetwork.fxTo(g, GluttonyNetwork.FX_LICK, 1f);
            level.playSound(null, g.blockPosition(), GluttonyMod.LICK.get(),
                    SoundSource.PLAYERS, 0.8f, 1.0f);
        });
        charge(g, 30);
    }

    /** Whether the mob is targeting the glutton or was last hurt by it. */
    private static boolean aware(LivingEntity v, ServerPlayer g) {
        if (v instanceof Mob m && m.getTarget() == g) return true;
        return v.getLastHurtByMob() == g;
    }

    /** The strike was parried: the glutton is stunned and knocked back. */
    private static void parriedBy(ServerPlayer g, LivingEntity victim) {
        ServerLevel level = g.serverLevel();
        Glutton.stun(g, 15);
        GluttonyNetwork.pose(g, "palm_recoil");
        Vec3 away = g.position().subtract(victim.position()).multiply(1, 0, 1);
        if (away.lengthSqr() > 1.0e-4) {
            away = away.normalize().scale(0.85);
            g.setDeltaMovement(away.x, 0.45, away.z);
            g.hurtMarked = true;
        }
        // Effects sit between the two, slightly below eye height.
        Vec3 point = g.getEyePosition().add(victim.getEyePosition()).scale(0.5)
                .add(0, -0.35, 0);
        boolean steel = armed(victim.getItemBySlot(EquipmentSlot.MAINHAND));
        GluttonyNetwork.sparks(level, point, victim.getLookAngle(), steel);
        GluttonyNetwork.fx(g, GluttonyNetwork.FX_PARRY, g.getId(), victim.getId(), point, point, steel ? 1.0f : 0.0f);
        level.playSound(null, point.x, point.y, point.z,
                steel ? GluttonyMod.CLASH.get() : GluttonyMod.PARRY.get(), SoundSource.PLAYERS,
                steel ? 1.0f : 0.9f,
                steel ? Mth.nextFloat(g.getRandom(), 0.95f, 1.08f) : 1f);
    }

    /** Whether the stack adds attack damage in the main hand. */
    static boolean armed(ItemStack stack) {
        if (stack.isEmpty()) return false;
        // Armed means any attack damage modifier that applies to the main hand.
        return stack.getAttributeModifiers().modifiers().stream()
                .anyMatch(e -> e.attribute().equals(Attributes.ATTACK_DAMAGE)
                        && e.slot().test(EquipmentSlot.MAINHAND));
    }

    /** Records a parry attempt by the target of a glutton's charge. */
    static void attempt(ServerPlayer who, int glutton) {
        Entity e = who.level().getEntity(glutton);
        if (!(e instanceof ServerPlayer g)) return;
        Charge c = CHARGING.get(g.getUUID());
        // Only the charge's own target may record an attempt.
        if (c == null || !who.getUUID().equals(c.target)) return;
        // Each of the first three attempts overwrites the one before, so the third one's time,
        // facing and distance are the ones judged; later presses only raise the count.
        if (++c.tries > 3) return; // only the first three attempts count
        c.attempted = true;
        c.attemptAt = who.level().getGameTime();
        Vec3 to = g.getEyePosition().subtract(who.getEyePosition()).normalize();
        // Facing means within about 72 degrees of looking straight at the glutton.
        c.facingAtAttempt = to.dot(who.getLookAngle()) > 0.3;
        c.attemptDist = g.distanceTo(who);
    }

    private static void charge(ServerPlayer g, int ticks) {
        Abilities.charge(g, GluttonyAuthority.PALM, ticks, 0);
    }

    static int coil() { return GluttonyConfig.get(GluttonyConfig.PALM_COIL_TICKS, PREP); }

    static boolean untouchable(ServerPlayer g) {
        // Untouchable only during a charge, and only when the config allows it (default on).
        return GluttonyConfig.get(GluttonyConfig.PALM_UNTOUCHABLE, true)
                && CHARGING.containsKey(g.getUUID());
    }

    /** Whether a charge is in progress. */
    static boolean reaching(ServerPlayer g) { return CHARGING.containsKey(g.getUUID()); }

    /** Drops any in-flight charge. */
    static void forget(ServerPlayer g) { CHARGING.remove(g.getUUID()); }
}
