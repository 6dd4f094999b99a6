/*
 * Defines every technique a player can use after devouring a beast, and register() binds each
 * handler to Techniques along with the beast ids that grant it. Each handler takes the player, a
 * power multiplier and the stomach entry, and reads stomach.type where the beast's kind picks a
 * variant. Many effects run later through Later.after callbacks, and each callback checks again
 * that the player is alive before acting. The shared helpers are around for radius queries, muzzle
 * for projectile spawn points, land for waiting until the player is on the ground, and the NO_FALL
 * map that slam writes and softLanding reads. Only guardianBeam and levitationBullet return false,
 * and only when they find no target.
 */
package com.alvevo.gluttony;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundGameEventPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.DragonFireball;
import net.minecraft.world.entity.projectile.EvokerFangs;
import net.minecraft.world.entity.projectile.LargeFireball;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.entity.projectile.SmallFireball;
import net.minecraft.world.entity.projectile.WitherSkull;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Beasts - every devoured beast's technique, registered together so the
 *  beast family reads in one place. */
final class Beasts {
    private Beasts() {}

    /**
     * Registers every handler in one pass. The trailing strings are beast ids, so ender_dragon and
     * elder_guardian each appear in two registrations, and guardian_beam is shared by both
     * guardian kinds.
     */
    static void register() {
        Techniques.beast("warp", 60, "warp", Beasts::warp,
                "enderman", "endermite");
        Techniques.beast("fire_volley", 80, "fire_volley", Beasts::fireVolley, "blaze");
        Techniques.beast("great_fireball", 160, "great_fireball", Beasts::greatFireball, "ghast");
        Techniques.beast("dragon_breath", 300, "dragon_breath", Beasts::dragonBreath, "ender_dragon");
        Techniques.beast("wing_gust", 240, "wing_gust", Beasts::wingGust, "ender_dragon");
        Techniques.beast("wither_skulls", 200, "wither_skulls", Beasts::witherSkulls, "wither");
        Techniques.beast("withering_blade", 100, "withering_blade", Beasts::witheringBlade, "wither_skeleton");
        Techniques.beast("sonic_boom", 300, "sonic_boom", Beasts::sonicBoom, "warden");
        Techniques.beast("guardian_beam", 200, "guardian_beam", Beasts::guardianBeam, "guardian", "elder_guardian");
        Techniques.beast("elder_curse", 1200, "elder_curse", Beasts::elderCurse, "elder_guardian");
        Techniques.beast("levitation_bullet", 120, "levitation_bullet", Beasts::levitationBullet, "shulker");
        Techniques.beast("fangs", 160, "fangs", Beasts::fangs, "evoker");
        Techniques.beast("roar", 200, "roar", Beasts::roar, "ravager");
        Techniques.beast("iron_fling", 80, "iron_fling", Beasts::ironFling, "iron_golem");
        Techniques.beast("tusk_toss", 80, "tusk_toss", Beasts::tuskToss, "hoglin", "zoglin");
        Techniques.beast("burst", 200, "burst", Beasts::burst, "creeper");
        Techniques.beast("pounce", 60, "pounce", Beasts::pounce, "spider", "cave_spider");
        Techniques.beast("swoop", 80, "swoop", Beasts::swoop, "phantom", "vex");
        Techniques.beast("slam", 120, "slam", Beasts::slam, "slime", "magma_cube");
        Techniques.beast("ram", 100, "ram", Beasts::ram, "goat");
        Techniques.beast("maul", 80, "maul", Beasts::maul, "polar_bear");
        Techniques.beast("tongue", 80, "tongue", Beasts::tongue, "frog");
        Techniques.beast("ink", 160, "ink", Beasts::ink, "squid", "glow_squid");
        Techniques.beast("puff", 120, "puff", Beasts::puff, "pufferfish");
        Techniques.beast("sting", 80, "sting", Beasts::sting, "bee");
    }

    private static Vec3 muzzle(ServerPlayer p) {
        // The spawn point sits 1.2 blocks out along the look vector and 0.2 below the eye, clear
        // of the player's own hitbox. For a level gaze from an eye at y 65.62, shots start 1.2
        // blocks ahead at y 65.42.
        return p.getEyePosition().add(p.getLookAngle().scale(1.2)).subtract(0, 0.2, 0);
    }

    private static void sound(ServerPlayer p, SoundEvent s,
                              float vol, float pitch) {
        // A null player argument excludes no listener, so the caster hears the sound too, at their
        // feet position, in the PLAYERS category.
        p.level().playSound(null, p.getX(), p.getY(), p.getZ(), s, SoundSource.PLAYERS, vol, pitch);
    }

    // --- Range: place - step where you point ---------------------------------

    private static boolean warp(ServerPlayer p, float power, Stomach.Entry stomach) {
        ServerLevel level = p.serverLevel();
        Vec3 eye = p.getEyePosition();
        Vec3 look = p.getLookAngle();
        // Reach grows with power, so power 0.5 gives 12 + 6 = 18 blocks.
        double reach = 12 + 12 * power;
        BlockHitResult hit = level.clip(new ClipContext(eye, eye.add(look.scale(reach)),
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        // On a miss the player goes to the far end of the ray. On a hit they go to the bottom
        // centre of the block next to the struck face, so a wall lands them in front of it and a
        // floor lands them on top.
        Vec3 dest = hit.getType() == HitResult.Type.MISS
                ? eye.add(look.scale(reach)) : Vec3.atBottomCenterOf(hit.getBlockPos().relative(hit.getDirection()));
        // Walks back toward the eye in 0.5-block steps while the moved hitbox would collide, at
        // most ten times (5 blocks). After the tenth try the last point is used as it is.
        for (int i = 0; i < 10 && !level.noCollision(p, p.getBoundingBox().move(dest.subtract(p.position()))); i++) {
            dest = dest.add(eye.subtract(dest).normalize().scale(0.5));
        }
        level.sendParticles(ParticleTypes.PORTAL, p.getX(), p.getY() + 1.0, p.getZ(), 40, 0.3, 0.8, 0.3, 0.5);
        sound(p, SoundEvents.ENDERMAN_TELEPORT, 1f, 1f);
        p.teleportTo(dest.x, dest.y, dest.z);
        // Clears fall distance built up before the warp so it is not charged when landing at the
        // destination.
        p.fallDistance = 0;
        level.sendParticles(ParticleTypes.PORTAL, dest.x, dest.y + 1.0, dest.z, 40, 0.3, 0.8, 0.3, 0.5);
        sound(p, SoundEvents.ENDERMAN_TELEPORT, 1f, 1f);
        return true;
    }

    // --- Range: barrages and casters -----------------------------------------

    private static boolean fireVolley(ServerPlayer p, float power, Stomach.Entry stomach) {
        // Three shots, or four once power reaches 1.
        int n = power >= 1f ? 4 : 3;
        // Shots are spaced 5 ticks apart (0, 5, 10, 15). Each one reads look and muzzle when it
        // fires, so the volley follows the player's aim as it turns.
        for (int i = 0; i < n; i++) Later.after(i * 5, () -> {
            if (!p.isAlive()) return;
            Vec3 look = p.getLookAngle();
            Vec3 m = muzzle(p);
            // Each axis of the direction gets triangular noise of width 0.05 around the look
            // vector, giving a slight scatter.
            double spread = 0.05;
            SmallFireball ball = new SmallFireball(p.level(), p,
                    new Vec3(look.x + p.getRandom().triangle(0, spread),
                            look.y + p.getRandom().triangle(0, spread),
                            look.z + p.getRandom().triangle(0, spread)));
            ball.setPos(m.x, m.y, m.z);
            p.level().addFreshEntity(ball);
            sound(p, SoundEvents.BLAZE_SHOOT, 1f, 1f);
        });
        return true;
    }

    private static boolean greatFireball(ServerPlayer p, float power, Stomach.Entry stomach) {
        Vec3 look = p.getLookAngle();
        Vec3 m = muzzle(p);
        sound(p, SoundEvents.GHAST_WARN, 0.8f, 1f);
        // The last argument is the explosion power: 2 at power 1 or more, otherwise 1.
        LargeFireball ball = new LargeFireball(p.level(), p, look, power >= 1f ? 2 : 1);
        ball.setPos(m.x, m.y, m.z);
        p.level().addFreshEntity(ball);
        sound(p, SoundEvents.GHAST_SHOOT, 1f, 1f);
        return true;
    }

    private static boolean dragonBreath(ServerPlayer p, float power, Stomach.Entry stomach) {
        Vec3 look = p.getLookAngle();
        Vec3 m = muzzle(p);
        DragonFireball ball = new DragonFireball(p.level(), p, look);
        ball.setPos(m.x, m.y, m.z);
        p.level().addFreshEntity(ball);
        sound(p, SoundEvents.ENDER_DRAGON_SHOOT, 1f, 1f);
        return true;
    }

    private static boolean wingGust(ServerPlayer p, float power, Stomach.Entry stomach) {
        // Radius scales with power, so power 1 gives 6 blocks.
        double radius = 4.0f + 2.0f * power;
        for (LivingEntity t : around(p, radius)) {
            // Horizontal push away from the player, 2·power long. A target straight above or below
            // has a zero flat offset, which normalizes to zero, so it gets only the vertical lift.
            Vec3 away = t.position().subtract(p.position())
                    .multiply(1, 0, 1).normalize().scale(2.0 * power);
            t.push(away.x, 0.6 * power, away.z);
            // Flags the velocity change so the server sends it to clients. The same pattern
            // follows every push below.
            t.hurtMarked = true;
            t.hurt(p.damageSources().playerAttack(p), 8.0f * power);
        }
        p.serverLevel().sendParticles(ParticleTypes.CLOUD, p.getX(), p.getY() + 0.3, p.getZ(),
                40, radius / 2, 0.2, radius / 2, 0.2);
        sound(p, SoundEvents.ENDER_DRAGON_FLAP, 2f, 0.8f);
        GluttonyNetwork.fx(p, GluttonyNetwork.FX_WING, p.position(), power);
        sound(p, SoundEvents.ENDER_DRAGON_GROWL, 1f, 1.2f);
        return true;
    }

    private static boolean witherSkulls(ServerPlayer p, float power, Stomach.Entry stomach) {
        Vec3 look = p.getLookAngle();
        // Horizontal perpendicular to the look, used to fan the three skulls left, centre and
        // right. Looking straight up makes it zero, and then all three coincide.
        Vec3 side = new Vec3(-look.z, 0, look.x).normalize();
        for (int i = -1; i <= 1; i++) {
            Vec3 dir = look.add(side.scale(i * 0.15));
            Vec3 m = muzzle(p).add(side.scale(i * 0.6));
            WitherSkull skull = new WitherSkull(p.level(), p, dir);
            skull.setPos(m.x, m.y, m.z);
            // Each skull independently has a 15%·power chance to be the dangerous kind, so 15% at
            // power 1.
            if (p.getRandom().nextFloat() < 0.15f * power) skull.setDangerous(true);
            p.level().addFreshEntity(skull);
        }
        sound(p, SoundEvents.WITHER_SHOOT, 1f, 1f);
        return true;
    }

    // --- Close / melee and contact -------------------------------------------

    private static boolean witheringBlade(ServerPlayer p, float power, Stomach.Entry stomach) {
        // The swing and sound happen whether or not Palm.aim finds someone in 4 blocks, and a miss
        // still returns true.
        LivingEntity t = Palm.aim(p, 4.0);
        p.swing(InteractionHand.MAIN_HAND, true);
        sound(p, SoundEvents.WITHER_SKELETON_AMBIENT, 1f, 0.8f);
        if (t == null) return true;
        // Zeroing the invulnerability timer lets this hit land even if the target was damaged
        // moments ago.
        t.invulnerableTime = 0;
        t.hurt(p.damageSources().playerAttack(p), 9.0f * power);
        // Wither II (amplifier 1) for round(160·power) ticks, so power 0.5 gives 80.
        t.addEffect(new MobEffectInstance(MobEffects.WITHER, Math.round(160 * power), 1), p);
        p.serverLevel().sendParticles(ParticleTypes.SMOKE, t.getX(), t.getY() + 1, t.getZ(),
                15, 0.3, 0.5, 0.3, 0.02);
        return true;
    }

    private static boolean sonicBoom(ServerPlayer p, float power, Stomach.Entry stomach) {
        sound(p, SoundEvents.WARDEN_SONIC_CHARGE, 3f, 1f);
        // The charge sound plays now and the beam fires 20 ticks later. Aim and targets are
        // resolved at fire time, not at the cast.
        Later.after(20, () -> {
            if (!p.isAlive()) return;
            ServerLevel level = p.serverLevel();
            Vec3 eye = p.getEyePosition();
            LivingEntity target = Techniques.far(p, 20);
            // Aims at the target found by Techniques.far within 20 blocks, or straight along the
            // look when there is none.
            Vec3 dir = target != null
                    ? target.getEyePosition().subtract(eye).normalize() : p.getLookAngle();
            // Beam length 15 + 5·power, so power 1 reaches 20 blocks.
            double length = 15.0f + 5.0f * power;
            // particle line, one per block along the beam
            for (double d = 1; d <= length; d += 1.0) {
                Vec3 point = eye.add(dir.scale(d));
                level.sendParticles(ParticleTypes.SONIC_BOOM, point.x, point.y, point.z, 1, 0, 0, 0, 0);
            }
            // The query box is the player's box grown by the full beam length, so it covers every
            // direction the beam could point. The exact line test comes next.
            for (Entity e : level.getEntities(p, p.getBoundingBox().inflate(length),
                    e -> e instanceof LivingEntity le && le.isAlive())) {
                Vec3 to = e.getBoundingBox().getCenter().subtract(eye);
                double along = to.dot(dir);
                // Projects the entity centre onto the beam. It is hit only if the projection lies
                // between 0 and length and the perpendicular gap is at most 1.5. A centre 10 ahead
                // and 1 to the side gives along 10 and gap 1, which is a hit.
                if (along < 0 || along > length || to.subtract(dir.scale(along)).length() > 1.5) continue;
                LivingEntity le = (LivingEntity) e;
                le.hurt(p.damageSources().sonicBoom(p), 20.0f * power);
                double resist = le.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
                // Knockback shrinks by knockback resistance, so a resistance of 1 cancels the push
                // entirely.
                le.push(dir.x * 2.5 * (1 - resist), dir.y * 0.5 * (1 - resist), dir.z * 2.5 * (1 - resist));
                le.hurtMarked = true;
            }
            sound(p, SoundEvents.WARDEN_SONIC_BOOM, 3f, 1f);
            Vec3 end = eye.add(dir.scale(length));
            GluttonyNetwork.fx(p, GluttonyNetwork.FX_SONIC,
                    p.getId(), target == null ? -1 : target.getId(), eye.add(dir), end, power);
        });
        return true;
    }

    private static boolean guardianBeam(ServerPlayer p, float power, Stomach.Entry stomach) {
        LivingEntity target = Techniques.far(p, 16);
        // Fails before any sound or effect when no target is found within 16 blocks.
        if (target == null) return false;
        boolean elder = stomach != null && stomach.type.equals("minecraft:elder_guardian");
        // 2s charge drawn as bubbles, end rods just before the hit; the damage
        // lands at the end of the charge (elder's hits harder)
        int charge = 40;
        sound(p, SoundEvents.GUARDIAN_ATTACK, 1f, 1f);
        GluttonyNetwork.fx(p, GluttonyNetwork.FX_BEAM,
                p.getId(), target.getId(), p.position(), target.position(), charge);
        // Schedules 21 callbacks, every 2 ticks from 0 to 40 inclusive. The last one, at tick ==
        // charge, deals the damage.
        for (int t = 0; t <= charge; t += 2) {
            // The loop variable changes, so the lambda needs this fixed copy of its tick.
            final int tick = t;
            Later.after(t, () -> {
                // Each tick needs both parties alive, line of sight and a distance of at most 18
                // (2 beyond the lock-on range). If any fails at tick 40, that callback returns
                // before the damage and the hit is lost.
                if (!p.isAlive() || !target.isAlive() || !p.hasLineOfSight(target)
                        || p.distanceTo(target) > 18) return;
                Vec3 a = p.getEyePosition().subtract(0, 0.2, 0);
                Vec3 b = target.getBoundingBox().getCenter();
                Vec3 step = b.subtract(a);
                // Two particles per block of distance, spread evenly from just below the eye to
                // the target's centre.
                int n = (int) (step.length() * 2);
                for (int i = 0; i < n; i++) {
                    Vec3 point = a.add(step.scale(i / (double) n));
                    // Ticks 34 to 40 switch from bubbles to end rods as the warning that the hit
                    // is about to land.
                    p.serverLevel().sendParticles(tick < charge - 6
                            ? ParticleTypes.BUBBLE : ParticleTypes.END_ROD,
                            point.x, point.y, point.z, 1, 0, 0, 0, 0);
                }
                if (tick == charge) {
                    target.hurt(p.damageSources().indirectMagic(p, p),
                            (elder ? 8.0f : 6.0f) * power);
                    target.hurt(p.damageSources().mobAttack(p), 2.0f * power);
                }
            });
        }
        return true;
    }

    private static boolean elderCurse(ServerPlayer p, float power, Stomach.Entry stomach) {
        // Duration scales with power, so power 0.5 gives 600 ticks.
        int ticks = Math.round(1200 * power);
        for (LivingEntity t : around(p, 30)) {
            // Mining Fatigue III (amplifier 2) on every living entity within 30 blocks except the
            // caster.
            t.addEffect(new MobEffectInstance(MobEffects.DIG_SLOWDOWN, ticks, 2), p);
            if (t instanceof ServerPlayer sp)
                sp.connection.send(new ClientboundGameEventPacket(
                        ClientboundGameEventPacket.GUARDIAN_ELDER_EFFECT, 1f));
        }
        sound(p, SoundEvents.ELDER_GUARDIAN_CURSE, 1f, 1f);
        return true;
    }

    private static boolean levitationBullet(ServerPlayer p, float power, Stomach.Entry stomach) {
        LivingEntity t = Techniques.far(p, 24);
        if (t == null) return false;
        // A second shot follows 8 ticks after the first. Each shot checks again that shooter and
        // target are alive.
        int n = power >= 1f ? 2 : 1; // mighty: a followup bullet
        for (int i = 0; i < n; i++) Later.after(i * 8, () -> {
            if (!p.isAlive() || !t.isAlive()) return;
            // The bullet homes on t, starting along the Y axis.
            ShulkerBullet bullet = new ShulkerBullet(p.level(), p, t, Direction.Axis.Y);
            Vec3 m = muzzle(p);
            bullet.setPos(m.x, m.y, m.z);
            p.level().addFreshEntity(bullet);
            sound(p, SoundEvents.SHULKER_SHOOT, 1f, 1f);
        });
        return true;
    }

    private static boolean fangs(ServerPlayer p, float power, Stomach.Entry stomach) {
        Vec3 look = p.getLookAngle().multiply(1, 0, 1).normalize();
        // Yaw in radians from the flat look, which is the unit the EvokerFangs constructor
        // converts from.
        float yaw = (float) Math.atan2(look.z, look.x);
        // The count is round(10·power) + 2, set 1.25 blocks apart, so power 1 gives 12 fangs
        // reaching 15 blocks out.
        int count = Math.round(10 * power) + 2;
        for (int i = 1; i <= count; i++) {
            double x = p.getX() + look.x * 1.25 * i;
            double z = p.getZ() + look.z * 1.25 * i;
            BlockPos ground = floor(p.level(), x, p.getY(), z);
            // Columns with no floor are skipped, but i still advances, so later fangs keep their
            // position and their warmup delay i.
            if (ground == null) continue;
            p.level().addFreshEntity(new EvokerFangs(p.level(), x, ground.getY(), z, yaw, i, p));
        }
        sound(p, SoundEvents.EVOKER_CAST_SPELL, 1f, 1f);
        return true;
    }

    private static BlockPos floor(Level level, double x, double y, double z) {
        // Scans six cells from y + 2 down to y − 3 for the first empty cell resting on a sturdy
        // top face. For a player standing at y 64 on ground at 63, cells 66 and 65 fail and 64 is
        // returned. If none qualifies, the result is null.
        BlockPos p = BlockPos.containing(x, y + 2, z);
        for (int i = 0; i < 6; i++) {
            if (level.getBlockState(p.below()).isFaceSturdy(level, p.below(), Direction.UP)
                    && level.getBlockState(p).getCollisionShape(level, p).isEmpty()) return p;
            p = p.below();
        }
        return null;
    }

    private static boolean roar(ServerPlayer p, float power, Stomach.Entry stomach) {
        // Everyone within 4.5 blocks takes 6·power damage and is pushed 1.6·power away with a
        // fixed 0.3 lift.
        for (LivingEntity t : around(p, 4.5)) {
            t.hurt(p.damageSources().playerAttack(p), 6.0f * power);
            Vec3 away = t.position().subtract(p.position())
                    .multiply(1, 0, 1).normalize().scale(1.6 * power);
            t.push(away.x, 0.3, away.z);
            t.hurtMarked = true;
            // Stopping the path makes a mob drop its current route, which is the stagger.
            if (t instanceof Mob mob) mob.getNavigation().stop(); // staggered
        }
        p.serverLevel().sendParticles(ParticleTypes.POOF, p.getX(), p.getY() + 0.5, p.getZ(),
                40, 2.0, 0.4, 2.0, 0.05);
        GluttonyNetwork.fx(p, GluttonyNetwork.FX_ROAR, p.position(), power);
        sound(p, SoundEvents.RAVAGER_ROAR, 1.5f, 1f);
        return true;
    }

    private static boolean ironFling(ServerPlayer p, float power, Stomach.Entry stomach) {
        LivingEntity t = Palm.aim(p, 3.8);
        p.swing(InteractionHand.MAIN_HAND, true);
        sound(p, SoundEvents.IRON_GOLEM_ATTACK, 1f, 1f);
        if (t == null) return true;
        t.invulnerableTime = 0;
        t.hurt(p.damageSources().playerAttack(p), 8.0f * power);
        // Adds 0.9·power straight up to the target's current velocity rather than replacing it.
        t.setDeltaMovement(t.getDeltaMovement().add(0, 0.9 * power, 0));
        t.hurtMarked = true;
        return true;
    }

    private static boolean tuskToss(ServerPlayer p, float power, Stomach.Entry stomach) {
        LivingEntity t = Palm.aim(p, 3.5);
        p.swing(InteractionHand.MAIN_HAND, true);
        sound(p, SoundEvents.HOGLIN_ATTACK, 1f, 1f);
        if (t == null) return true;
        t.invulnerableTime = 0;
        t.hurt(p.damageSources().playerAttack(p), 6.0f * power);
        // Flat shove of 0.8·power away from the player with a 0.7·power toss upward.
        Vec3 away = t.position().subtract(p.position()).multiply(1, 0, 1).normalize().scale(0.8 * power);
        t.push(away.x, 0.7 * power, away.z);
        t.hurtMarked = true;
        return true;
    }

    private static boolean burst(ServerPlayer p, float power, Stomach.Entry stomach) {
        sound(p, SoundEvents.CREEPER_PRIMED, 1f, 0.5f);
        // Detonates 15 ticks after the primed hiss, with strength 3·power, half a block above the
        // feet. ExplosionInteraction.NONE leaves blocks intact.
        Later.after(15, () -> {
            if (!p.isAlive()) return;
            p.level().explode(p, p.getX(), p.getY() + 0.5, p.getZ(),
                    3.0f * power, Level.ExplosionInteraction.NONE);
            GluttonyNetwork.fx(p, GluttonyNetwork.FX_BURST, p.position(), power);
        });
        return true;
    }

    private static boolean maul(ServerPlayer p, float power, Stomach.Entry stomach) {
        sound(p, SoundEvents.POLAR_BEAR_WARNING, 1f, 1f);
        Later.after(8, () -> {           // 0.4s stand-up telegraph
            if (!p.isAlive()) return;
            p.swing(InteractionHand.MAIN_HAND, true);
            // The target is picked when the blow falls, after the telegraph, so a target that
            // stepped out of 3.5 blocks meanwhile is missed.
            LivingEntity t = Palm.aim(p, 3.5);
            if (t == null) return;
            t.invulnerableTime = 0;
            t.hurt(p.damageSources().playerAttack(p), 8.0f * power);
            // Slowness II for a fixed 40 ticks, not scaled by power.
            t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN, 40, 1), p);
        });
        return true;
    }

    // --- Body: reach ---------------------------------------------------------

    private static boolean pounce(ServerPlayer p, float power, Stomach.Entry stomach) {
        LivingEntity t = Techniques.far(p, 10);
        // Direction is toward a target within 10 blocks, or the look direction. Only its flat
        // parts are used, and the jump height is a fixed 0.45.
        Vec3 dir = t != null
                ? t.position().subtract(p.position()).normalize() : p.getLookAngle();
        p.setDeltaMovement(dir.x * 1.1 * power, 0.45, dir.z * 1.1 * power);
        p.hurtMarked = true;
        sound(p, SoundEvents.SPIDER_AMBIENT, 1f, 1.3f);
        boolean venom = stomach != null && stomach.type.equals("minecraft:cave_spider");
        land(p, 4, 20, () -> {
            LivingEntity hit = Palm.aim(p, 2.5);
            if (hit == null) return;
            hit.invulnerableTime = 0;
            hit.hurt(p.damageSources().playerAttack(p), 5.0f * power);
            if (venom) hit.addEffect(new MobEffectInstance(MobEffects.POISON, 140, 0), p);
        });
        return true;
    }

    private static boolean swoop(ServerPlayer p, float power, Stomach.Entry stomach) {
        Vec3 look = p.getLookAngle();
        // The full look vector is used, so looking up or down launches the player that way too.
        p.setDeltaMovement(look.scale(1.6 * power));
        p.hurtMarked = true;
        sound(p, SoundEvents.PHANTOM_SWOOP, 1f, 1f);
        // Contact checks run at ticks 2, 4, 6, 8 and 10 within 1.6 blocks.
        for (int t = 2; t <= 10; t += 2) Later.after(t, () -> {
            if (!p.isAlive()) return;
            for (LivingEntity e : around(p, 1.6)) {
                // A successful hurt starts the victim's invulnerability frames, so this skip makes
                // each entity take the swoop hit at most once across the checks.
                if (e.invulnerableTime > 0) continue;
                e.hurt(p.damageSources().playerAttack(p), 5.0f * power);
            }
        });
        return true;
    }

    // Game time until which an entity's landing counts as soft (see softLanding).
    static final Map<UUID, Long> NO_FALL = new HashMap<>();

    static boolean softLanding(LivingEntity e) {
        Long until = NO_FALL.get(e.getUUID());
        // An entity never recorded has no entry and always gets false. Otherwise the window holds
        // through the stored tick inclusive.
        return until != null && e.level().getGameTime() <= until;
    }

    private static boolean slam(ServerPlayer p, float power, Stomach.Entry stomach) {
        // the slam's own leap should not cost fall damage
        NO_FALL.put(p.getUUID(), p.level().getGameTime() + 80L);
        // Sets upward speed to 0.95 while keeping the current horizontal motion.
        p.setDeltaMovement(p.getDeltaMovement().x, 0.95, p.getDeltaMovement().z);
        p.hurtMarked = true;
        boolean magma = stomach != null && stomach.type.equals("minecraft:magma_cube");
        sound(p, magma ? SoundEvents.MAGMA_CUBE_JUMP : SoundEvents.SLIME_JUMP, 1f, 0.6f);
        // Lands after at least 6 ticks, or acts at tick 60 even if still airborne.
        land(p, 6, 60, () -> {
            // Clears fall distance at impact so the leap itself adds no fall damage.
            p.fallDistance = 0;
            for (LivingEntity t : around(p, 3.5)) {
                t.hurt(p.damageSources().playerAttack(p), 9.0f * power);
                Vec3 away = t.position().subtract(p.position()).multiply(1, 0, 1).normalize().scale(1.0 * power);
                t.push(away.x, 0.4, away.z);
                t.hurtMarked = true;
                // Magma cube variant only: sets hit targets on fire for 4 seconds.
                if (magma) t.igniteForSeconds(4);
            }
            p.serverLevel().sendParticles(magma ? ParticleTypes.FLAME : ParticleTypes.ITEM_SLIME,
                    p.getX(), p.getY() + 0.2, p.getZ(), 40, 1.5, 0.1, 1.5, 0.1);
            sound(p, magma ? SoundEvents.MAGMA_CUBE_SQUISH : SoundEvents.SLIME_SQUISH, 1.5f, 0.5f);
            // The final value carries the variant, -1 for magma and 1 for slime, rather than
            // power.
            GluttonyNetwork.fx(p, GluttonyNetwork.FX_SLAM, p.position(), magma ? -1f : 1f);
        });
        return true;
    }

    private static boolean ram(ServerPlayer p, float power, Stomach.Entry stomach) {
        Vec3 dir = p.getLookAngle().multiply(1, 0, 1).normalize();
        // Dash speed is a fixed 1.4 with a 0.1 hop. Power affects only the damage and the shove.
        p.setDeltaMovement(dir.x * 1.4, 0.1, dir.z * 1.4);
        p.hurtMarked = true;
        for (int t = 2; t <= 10; t += 2) Later.after(t, () -> {
            if (!p.isAlive()) return;
            for (LivingEntity e : around(p, 1.8)) {
                // Same invulnerability skip as swoop, so each entity is rammed at most once. The
                // impact sound plays once per entity hit.
                if (e.invulnerableTime > 0) continue;
                e.hurt(p.damageSources().playerAttack(p), 6.0f * power);
                e.push(dir.x * 2.5 * power, 0.5, dir.z * 2.5 * power);
                e.hurtMarked = true;
                sound(p, SoundEvents.GOAT_RAM_IMPACT, 1f, 1f);
            }
        });
        return true;
    }

    // --- Contact -------------------------------------------------------------

    private static boolean tongue(ServerPlayer p, float power, Stomach.Entry stomach) {
        // Reach is 10·power + 2, so power 0.5 gives 7 blocks.
        LivingEntity t = Techniques.far(p, 10f * power + 2);
        sound(p, SoundEvents.FROG_TONGUE, 1f, 1f);
        if (t == null) return true;
        GluttonyNetwork.fx(p, GluttonyNetwork.FX_TONGUE, p.getId(), t.getId(),
                p.position(), t.position(), power);
        Vec3 pull = p.position().subtract(t.position());
        // Velocity is 0.22 of the gap toward the player plus 0.3 up. A target 8 blocks away is
        // pulled at 1.76.
        t.setDeltaMovement(pull.scale(0.22).add(0, 0.3, 0));
        t.hurtMarked = true;
        // Fixed 1 damage, so the pull is the real effect. A miss still returns true once the sound
        // has played.
        t.hurt(p.damageSources().playerAttack(p), 1.0f);
        return true;
    }

    private static boolean ink(ServerPlayer p, float power, Stomach.Entry stomach) {
        boolean glow = stomach != null && stomach.type.equals("minecraft:glow_squid");
        // Hiding lasts round(80·power) ticks, so 80 at power 1.
        int hide = Math.round(80 * power);
        for (LivingEntity e : around(p, 6)) {
            // Every mob within 6 blocks drops its target. Nearby players get the inked effect for
            // the same duration.
            if (e instanceof Mob mob) mob.setTarget(null);
            if (e instanceof ServerPlayer sp)
                GluttonyNetwork.fxTo(sp, GluttonyNetwork.FX_INKED, hide);
        }
        p.setInvisible(true);
        GluttonyNetwork.hidden(p, true);
        Later.after(hide, () -> {
            // Visibility is not restored if the player is gone or Possession.inside reports them,
            // which leaves that state as it is.
            if (p.isRemoved() || Possession.inside(p)) return;
            p.setInvisible(false);
            GluttonyNetwork.hidden(p, false);
        });
        GluttonyNetwork.fx(p, GluttonyNetwork.FX_INK_CLOUD,
                p.position().add(0, 1, 0), glow ? (float) -hide : hide);
        sound(p, glow ? SoundEvents.GLOW_SQUID_SQUIRT : SoundEvents.SQUID_SQUIRT, 1f, 1f);
        return true;
    }

    private static boolean puff(ServerPlayer p, float power, Stomach.Entry stomach) {
        for (LivingEntity t : around(p, 3)) {
            // Poison II (amplifier 1) for round(120·power) ticks to every living entity within 3
            // blocks.
            t.addEffect(new MobEffectInstance(MobEffects.POISON, Math.round(120 * power), 1), p);
        }
        p.serverLevel().sendParticles(ParticleTypes.SPLASH, p.getX(), p.getY() + 1, p.getZ(),
                40, 1.5, 0.6, 1.5, 0.2);
        sound(p, SoundEvents.PUFFER_FISH_BLOW_UP, 1f, 1f);
        return true;
    }

    private static boolean sting(ServerPlayer p, float power, Stomach.Entry stomach) {
        LivingEntity t = Palm.aim(p, 3.5);
        p.swing(InteractionHand.MAIN_HAND, true);
        sound(p, SoundEvents.BEE_STING, 1f, 1f);
        if (t == null) return true;
        t.invulnerableTime = 0;
        t.hurt(p.damageSources().playerAttack(p), 3.0f * power);
        t.addEffect(new MobEffectInstance(MobEffects.POISON, Math.round(200 * power), 0), p);
        return true;
    }

    // --- shared plumbing -----------------------------------------------------

    static List<LivingEntity> around(ServerPlayer p, double radius) {
        // The grown box is a cheap prefilter. distanceTo then trims its corners to a true radius
        // measured between positions, and the caster and dead entities are excluded.
        return p.level().getEntitiesOfClass(LivingEntity.class,
                p.getBoundingBox().inflate(radius),
                e -> e != p && e.isAlive() && e.distanceTo(p) <= radius);
    }

    /** Wait (bounded) until launched techniques touch ground, then act once. */
    static void land(ServerPlayer p, int afterTicks, int maxTicks, Runnable action) {
        // Starts the polling chain with zero ticks waited.
        land(p, afterTicks, maxTicks, action, 0);
    }

    private static void land(ServerPlayer p, int after, int maxTicks, Runnable action, int waited) {
        // Polls every 2 ticks. If the player dies, the chain ends and the action never runs.
        Later.after(2, () -> {
            if (!p.isAlive()) return;
            int now = waited + 2;
            // With land(p, 4, 20), a landing at tick 2 is ignored, the action runs at the first
            // grounded check from tick 4 on, and at tick 20 it runs even in mid-air.
            if ((now >= after && p.onGround()) || now >= maxTicks) action.run();
            else land(p, after, maxTicks, action, now);
        });
    }
}
