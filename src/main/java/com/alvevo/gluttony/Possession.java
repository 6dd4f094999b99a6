package com.alvevo.gluttony;

import com.mojang.authlib.GameProfile;
import com.alvevo.authcore.AuthData;
import com.alvevo.authcore.Madness;
import com.alvevo.authcore.api.Authority;
import com.alvevo.authcore.api.BorrowedMadness;
import com.alvevo.authcore.api.Clash;
import com.alvevo.authcore.api.Mind;
import com.alvevo.authcore.api.Seize;
import com.alvevo.authcore.api.WornSkins;
import com.alvevo.authcore.divine.DivineData;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Possession: hold V to lunge into a nearby body and ride inside it, hidden.
 * Hold C to switch between driving the body and riding along; hold V again to
 * come back out. Player hosts can be driven with their own movement and
 * attacks. If either side logs out, the pairing is kept as pending and
 * restored once both are back.
 */
final class Possession {

    /** Ticks a key must be held before it counts as a hold. */
    private static final int HOLD = 10;

    private Possession() {}

    /**
     * One glutton's seat: the host it is in, whether it drives, the vertical velocity kept for a
     * driven player, and last tick's attack key for edge detection.
     */
    private static final class Ride {
        final UUID host;
        boolean control;
        double vy;
        boolean attackWas;

        Ride(UUID host, boolean control) {
            this.host = host;
            this.control = control;
        }
    }

    /**
     * Pilot input for one tick: forward and strafe in the body's frame, yaw and pitch in degrees.
     */
    record Input(float forward, float strafe, boolean jump, boolean sneak,
                 float yaw, float pitch, boolean attack) {}

    /**
     * RIDES and HOSTS mirror each other. They are written together in enter and removed together
     * in leave and stepOut.
     */
    private static final Map<UUID, Ride> RIDES = new HashMap<>();
    /** host uuid -> glutton uuid. */
    private static final Map<UUID, UUID> HOSTS = new HashMap<>();
    private static final Map<UUID, Input> INPUT = new HashMap<>();
    /** Lunging gluttons: glutton uuid -> target uuid. */
    private static final Map<UUID, UUID> LUNGING = new HashMap<>();
    /** Hold-detection for V/C: uuid -> {downTick, lastHeldTick, fired}. */
    private static final Map<UUID, int[]> KEY_V = new HashMap<>();
    private static final Map<UUID, int[]> KEY_C = new HashMap<>();

    /** Seconds inside an unbearable host before the glutton is thrown out. */
    private static final int UNBEARABLE_SECONDS = 3;
    /** Duration of the madness lent to the glutton when thrown out of an unbearable host. */
    private static final int UNBEARABLE_AFTER = 400;

    static boolean inside(Player glutton) {
        return RIDES.containsKey(glutton.getUUID()) || LUNGING.containsKey(glutton.getUUID());
    }

    static boolean ridden(Entity e) {
        return HOSTS.containsKey(e.getUUID());
    }

    // ---- shared inhabitation -----------------------------------------------

    static boolean shared(Player glutton) {
        return Glutton.data(glutton).getBoolean("possessShared");
    }

    static void setShared(Player glutton, boolean shared) {
        Glutton.data(glutton).putBoolean("possessShared", shared);
    }

    // ---- keys --------------------------------------------------------------

    static void pressV(ServerPlayer glutton) {
        int[] k = KEY_V.get(glutton.getUUID());
        // V was still held within the last 2 ticks, so this press is a key repeat and must not
        // restart the hold timer.
        if (k != null && glutton.tickCount - k[1] <= 2) return; // key repeat / held
        KEY_V.put(glutton.getUUID(), new int[]{glutton.tickCount, glutton.tickCount, 0});
    }

    /** Called each tick V is held: once held long enough, leave the body or lunge into one. */
    static void heldV(ServerPlayer glutton) {
        int[] k = KEY_V.computeIfAbsent(glutton.getUUID(), u -> new int[]{glutton.tickCount, glutton.tickCount, 0});
        k[1] = glutton.tickCount;
        // fired (k[2]) makes the hold act once per hold. For example, a press at tick 100 that is
        // held every tick fires at tick 110.
        if (k[2] == 0 && k[1] - k[0] >= HOLD) {
            k[2] = 1;
            if (RIDES.containsKey(glutton.getUUID())) leave(glutton, false);
            else if (!LUNGING.containsKey(glutton.getUUID())) lunge(glutton);
        }
    }

    static void pressC(ServerPlayer glutton) {
        int[] k = KEY_C.get(glutton.getUUID());
        if (k != null && glutton.tickCount - k[1] <= 2) return;
        KEY_C.put(glutton.getUUID(), new int[]{glutton.tickCount, glutton.tickCount, 0});
    }

    /** Called each tick C is held: once held long enough, toggle control of the body, or open the guise menu. */
    static void heldC(ServerPlayer glutton) {
        int[] k = KEY_C.computeIfAbsent(glutton.getUUID(), u -> new int[]{glutton.tickCount, glutton.tickCount, 0});
        k[1] = glutton.tickCount;
        if (k[2] == 0 && k[1] - k[0] >= HOLD) {
            k[2] = 1;
            Ride ride = RIDES.get(glutton.getUUID());
            if (ride != null) {
                // A sealed host can't be taken over.
                if (ride.control || !sealed(glutton, glutton.serverLevel().getEntity(ride.host)))
                    setControl(glutton, ride, !ride.control);
                else
                    glutton.displayClientMessage(Component.translatable("reauthgluttony.possess.sealed"), true);
            }
            else Guise.menu(glutton);
        }
    }

    /** Tap-mode short presses, decided once we know no hold came of them. */
    static void tick(ServerPlayer glutton) {
        int[] v = KEY_V.get(glutton.getUUID());
        // More than 2 ticks with no held call means the key is up. If the hold never fired, the
        // press counts as a tap.
        if (v != null && glutton.tickCount - v[1] > 2) {
            KEY_V.remove(glutton.getUUID());
            // A tap starts a meal only when the glutton is neither riding nor lunging.
            if (v[2] == 0 && !inside(glutton)) Meal.press(glutton);
        }
        int[] c = KEY_C.get(glutton.getUUID());
        if (c != null && glutton.tickCount - c[1] > 2) {
            KEY_C.remove(glutton.getUUID());
            if (c[2] == 0 && !inside(glutton)) {
                if (Guise.active(glutton)) Guise.end(glutton);
                else if (Guise.solarReady(glutton)) Solar.press(glutton);
            }
        }
        Ride ride = RIDES.get(glutton.getUUID());
        if (ride != null) ride(glutton, ride);
    }

    // ---- the cloud ----------------------------------------------------------

    private static void lunge(ServerPlayer glutton) {
        if (Glutton.busy(glutton) || Meal.inMeal(glutton) || Solar.lost(glutton)) return;
        LivingEntity target = Palm.aim(glutton, 4.5);
        if (!fits(glutton, target)) {
            glutton.displayClientMessage(Component.translatable("reauthgluttony.possess.nobody"), true);
            return;
        }
        if (!Meal.mayBegin(glutton, target)) return;
        // Any worn skin comes off before the lunge.
        Solar.unwear(glutton);
        // Lunging already counts as inside, which blocks taps and a second lunge until the lunge
        // resolves.
        LUNGING.put(glutton.getUUID(), target.getUUID());
        GluttonyNetwork.pose(glutton, "pounce");
        GluttonyNetwork.jaws(glutton, GluttonyNetwork.JAWS_OPEN, 12);
        if (target instanceof ServerPlayer hp) GluttonyNetwork.jaws(hp, GluttonyNetwork.JAWS_OPEN, 12);
        glutton.level().playSound(null, glutton.blockPosition(), GluttonyMod.GROWL.get(), SoundSource.PLAYERS, 1.0F, 0.8F);
        // The 12-tick delay matches the 12-tick jaw animation sent above.
        Later.after(12, () -> {
            // remove() returns null if leave or clear cancelled the lunge in the meantime, and
            // then nothing happens. The distance limit of 6 is looser than the 4.5 aim range, so a
            // target that moves a little is still caught.
            if (LUNGING.remove(glutton.getUUID()) != null && glutton.isAlive()) {
                if (fits(glutton, target) && target.distanceTo(glutton) <= 6)
                    enter(glutton, target);
                else // they moved — the jaws close on nothing, but still close
                    GluttonyNetwork.jaws(glutton, GluttonyNetwork.JAWS_RESET, 0);
            }
        });
    }

    private static boolean fits(ServerPlayer glutton, LivingEntity t) {
        // Excluded as hosts: the dead, the glutton itself, anything already ridden, and the ender
        // dragon. Spectators, creative players, other gluttons and anyone inside a host are
        // excluded too, as is any target in another level.
        if (t == null || !t.isAlive() || t == glutton || ridden(t) || t instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon)
            return false;
        if (t instanceof ServerPlayer sp && (sp.isSpectator() || sp.isCreative() || GluttonyAuthority.isGluttony(sp) || inside(sp)))
            return false;
        return t.level() == glutton.level();
    }

    /** Enters the given host directly, without aiming or lunging; for tests. */
    static void testEnter(ServerPlayer glutton, LivingEntity host) {
        enter(glutton, host);
    }

    /**
     * A player host carrying a sin (and not the RBD holder) can't be driven
     * while the glutton's madness is below stage 1.
     */
    private static boolean sealed(ServerPlayer glutton, Entity host) {
        // Sealed only for a player host that carries a sin and isn't the RBD holder, while the
        // glutton's madness stage is 0.
        return host instanceof ServerPlayer p
                && AuthData.hasSin(p) && !AuthData.isRbdHolder(p)
                && Madness.stageOf(AuthData.getMadness(glutton)) < 1;
    }

    /** A blessed host throws the glutton back: it retches, takes damage and is stunned. */
    private static void refuse(ServerPlayer glutton, ServerPlayer saint) {
        glutton.level().playSound(null, glutton.blockPosition(), GluttonyMod.RETCH.get(), SoundSource.PLAYERS, 1.0F, 0.6F);
        glutton.serverLevel().sendParticles(ParticleTypes.SQUID_INK,
                glutton.getX(), glutton.getY() + 1.0, glutton.getZ(), 20, 0.3, 0.5, 0.3, 0.05);
        GluttonyNetwork.jaws(glutton, GluttonyNetwork.JAWS_RESET, 0);
        GluttonyNetwork.jaws(saint, GluttonyNetwork.JAWS_RESET, 0);
        GluttonyNetwork.pose(glutton, "stagger");
        glutton.hurt(glutton.damageSources().playerAttack(saint), 10.0F);
        Glutton.stun(glutton, 30);
        glutton.displayClientMessage(Component.translatable("reauthgluttony.possess.saint"), true);
    }

    private static void enter(ServerPlayer glutton, LivingEntity host) {
        // A blessed host refuses the glutton outright.
        if (host instanceof ServerPlayer sp && DivineData.isBlessed(sp)) {
            refuse(glutton, sp);
            return;
        }
        // A player host who isn't too strong may still refuse being taken.
        if (host instanceof ServerPlayer sp && (!Seize.tooStrong(sp) && Seize.refuses(sp, glutton, "take"))) {
            GluttonyNetwork.jaws(glutton, GluttonyNetwork.JAWS_RESET, 0);
            GluttonyNetwork.jaws(sp, GluttonyNetwork.JAWS_RESET, 0);
            return;
        }
        ServerLevel level = glutton.serverLevel();
        Vec3 from = glutton.position().add(0, 1, 0);
        Vec3 to = host.getBoundingBox().getCenter();
        // The cloud: the gluttony flowing into the body it will now hide in.
        for (int i = 0; i <= 10; i++) {
            Vec3 p = from.lerp(to, i / 10.0);
            level.sendParticles(GluttonyMod.GLINT.get(), p.x, p.y, p.z, 2, 0.1, 0.1, 0.1, 0);
        }
        level.sendParticles(ParticleTypes.SQUID_INK, to.x, to.y, to.z, 20, 0.3, 0.4, 0.3, 0.05);
        GluttonyNetwork.jaws(glutton, GluttonyNetwork.JAWS_CLOSE, 0);
        // Both sides' jaws open now and snap shut a moment later.
        Later.after(10, () -> GluttonyNetwork.jaws(glutton, GluttonyNetwork.JAWS_RESET, 0));
        if (host instanceof ServerPlayer sp) {
            GluttonyNetwork.jaws(sp, GluttonyNetwork.JAWS_CLOSE, 0);
            Later.after(10, () -> GluttonyNetwork.jaws(sp, GluttonyNetwork.JAWS_RESET, 0));
        }

        // Shared or sealed: the glutton rides along without control.
        Ride ride = new Ride(host.getUUID(), !shared(glutton) && !sealed(glutton, host));
        RIDES.put(glutton.getUUID(), ride);
        HOSTS.put(host.getUUID(), glutton.getUUID());
        glutton.setInvisible(true);
        glutton.setInvulnerable(true);
        // Dismount first so the teleport moves the glutton alone into the host.
        glutton.stopRiding();
        glutton.teleportTo(host.getX(), host.getY(), host.getZ());
        GluttonyNetwork.hidden(glutton, true);
        GluttonyNetwork.fxTo(glutton, GluttonyNetwork.FX_POSSESS_IN, 1.0F);
        GluttonyNetwork.possess(glutton, host.getId(), ride.control);
        // Called even though the value is unchanged, so that mob goals, the host's notice, cleared
        // input and the message all follow the starting mode.
        setControl(glutton, ride, ride.control);

        // An unbearable host throws the glutton out after a few seconds.
        if (Mind.unbearable(host))
            unbearable(glutton, host, 0);
    }

    /**
     * One more second inside an unbearable host. Once the time is up, the
     * glutton is thrown out and borrows the madness of a player host's sin.
     */
    private static void unbearable(ServerPlayer glutton, LivingEntity host, int seconds) {
        Later.after(20, () -> {
            Ride ride = RIDES.get(glutton.getUUID());
            // The chain stops quietly if the glutton has left, moved to another host, the host
            // died, or the host stopped being unbearable.
            if (ride == null || !ride.host.equals(host.getUUID()) || !host.isAlive() || !Mind.unbearable(host))
                return;
            // Seconds count from 0 and one step runs every 20 ticks, so with UNBEARABLE_SECONDS at
            // 3 the throw-out comes 60 ticks after entering.
            if (seconds + 1 < UNBEARABLE_SECONDS) {
                unbearable(glutton, host, seconds + 1);
                return;
            }
            leave(glutton, true);
            GluttonyNetwork.pose(glutton, "stagger");
            if (host instanceof Player mad) {
                Authority sin = AuthData.getSin(mad);
                // Lent madness is at least stage 1, even when the host's own madness stage is 0.
                int stage = Math.max(1, Madness.stageOf(AuthData.getEffectiveMadness(mad)));
                if (sin != null) BorrowedMadness.lend(glutton, sin, stage, UNBEARABLE_AFTER);
            }
            Clash.show(host, glutton, "reauthgluttony.clash.unbearable", net.minecraft.sounds.SoundEvents.WARDEN_HEARTBEAT);
        });
    }

    private static void setControl(ServerPlayer glutton, Ride ride, boolean control) {
        ride.control = control;
        Entity host = glutton.serverLevel().getEntity(ride.host);
        if (host instanceof net.minecraft.world.entity.Mob mob) steer(mob, control);
        // A player host is told whether they are being driven.
        if (host instanceof ServerPlayer sp) GluttonyNetwork.possessed(sp, control);
        // Stale input is dropped on every mode change, so a switch to driving starts from no
        // movement until fresh keys arrive.
        INPUT.remove(glutton.getUUID());
        GluttonyNetwork.possess(glutton, host == null ? -1 : host.getId(), control);
        glutton.displayClientMessage(Component.translatable(control
                ? "reauthgluttony.possess.yours" : "reauthgluttony.possess.theirs"), true);
    }

    /** While driven, the mob's own movement, look, jump and targeting goals stand down. */
    private static void steer(net.minecraft.world.entity.Mob mob, boolean driven) {
        // While driven, MOVE, LOOK and JUMP goals are disabled and TARGET is off, so the mob's own
        // AI doesn't fight the pilot.
        for (Goal.Flag f : new Goal.Flag[]{Goal.Flag.MOVE, Goal.Flag.LOOK, Goal.Flag.JUMP}) {
            if (driven) mob.goalSelector.disableControlFlag(f); else mob.goalSelector.enableControlFlag(f);
        }
        if (driven) {
            mob.targetSelector.disableControlFlag(Goal.Flag.TARGET);
            mob.setTarget(null);
            mob.getNavigation().stop();
        } else {
            mob.targetSelector.enableControlFlag(Goal.Flag.TARGET);
        }
    }

    /** Debug summary of the glutton's ride state. */
    static String debug(ServerPlayer glutton) {
        Ride ride = RIDES.get(glutton.getUUID());
        if (ride == null) return "no ride";
        return "control=" + ride.control + " input=" + INPUT.get(glutton.getUUID()) + " rides=" + RIDE_TICKS;
    }

    /** How many times a ride has been applied. */
    private static int RIDE_TICKS;
    /** Game time until which test input overrides real keys. */
    private static long testUntil;

    /** What the pilot's keys said this tick — movement intent in the body's frame. */
    static void input(ServerPlayer glutton, Input in) {
        // While test input is held, the player's own keys are ignored.
        if (glutton.level().getGameTime() < testUntil) return;
        // Input is stored only while riding, and test input blocks it until testUntil.
        if (RIDES.containsKey(glutton.getUUID())) INPUT.put(glutton.getUUID(), in);
    }

    /** Feeds input as if from the pilot's keys and holds it for the given ticks. */
    static void testInput(ServerPlayer glutton, Input in, int ticks) {
        // The override holds for the given number of game ticks from now.
        testUntil = glutton.level().getGameTime() + ticks;
        if (RIDES.containsKey(glutton.getUUID())) INPUT.put(glutton.getUUID(), in);
    }

    private static void ride(ServerPlayer glutton, Ride ride) {
        RIDE_TICKS++;
        Entity e = glutton.serverLevel().getEntity(ride.host);
        // The host can't be found in this level, or is dead or removed, so the glutton is thrown
        // out.
        if (!(e instanceof LivingEntity host) || !host.isAlive() || host.isRemoved()) {
            leave(glutton, true); // the body is gone
            return;
        }
        // distanceToSqr above 1.0 means the glutton has drifted more than one block from the host.
        // Only then is it snapped back, not every tick.
        if (glutton.position().distanceToSqr(host.position()) > 1.0)
            glutton.teleportTo(host.getX(), host.getY(), host.getZ());
        // Fall distance is reset so that following a host's fall never builds up fall damage for
        // the glutton.
        glutton.fallDistance = 0;
        // If the host becomes sealed mid-ride, control is given up.
        if (ride.control && sealed(glutton, host)) setControl(glutton, ride, false);
        if (!ride.control) return; // riding along: eyes and ears, no hands

        Input in = INPUT.get(glutton.getUUID());
        if (in == null) return;
        if (host instanceof net.minecraft.world.entity.Mob mob) drive(mob, in);
        else if (host instanceof ServerPlayer sp) drive(sp, ride, in);

        // Attack acts on its rising edge only: one strike per press, however many ticks it is
        // held.
        boolean attack = in.attack() && !ride.attackWas;
        ride.attackWas = in.attack();
        if (attack) strike(glutton, host);
    }

    /** Turns forward/strafe input into a horizontal world direction for the given yaw. */
    private static Vec3 wish(Input in, float yaw) {
        float sy = (float) Math.sin(yaw * Math.PI / 180);
        float cy = (float) Math.cos(yaw * Math.PI / 180);
        Vec3 local = new Vec3(in.strafe(), 0, in.forward());
        // Yaw is in degrees with 0 facing +Z, so yaw 0 and forward 1 give (0, 0, 1), and yaw 90
        // and forward 1 give (-1, 0, 0). Forward 1 plus strafe 1 has length √2 and is scaled back
        // to length 1, so diagonals are no faster than straight moves.
        Vec3 w = new Vec3(-sy * local.z + cy * local.x, 0, cy * local.z + sy * local.x);
        return w.lengthSqr() > 1 ? w.normalize() : w;
    }

    private static void drive(net.minecraft.world.entity.Mob mob, Input in) {
        mob.setYRot(in.yaw());
        mob.setYHeadRot(in.yaw());
        mob.setXRot(in.pitch());
        mob.setTarget(null);
        Vec3 w = wish(in, in.yaw());
        // Flyers carry the pitch (W into the ground is a dive); ground-bound mobs
        // keep it level.
        boolean flies = mob.getMoveControl() instanceof net.minecraft.world.entity.ai.control.FlyingMoveControl
                || mob instanceof net.minecraft.world.entity.FlyingMob;
        // Forward carries the look pitch for flyers. Pitch 90 (straight down) with forward 1 adds
        // -1 to y, which is a dive. S reverses it through the sign.
        if (flies && in.forward() != 0)
            w = w.add(0, Vec3.directionFromRotation(in.pitch(), in.yaw()).y * Math.signum(in.forward()), 0);
        if (in.jump() && flies) w = w.add(0, 0.8, 0);
        if (in.sneak() && flies) w = w.add(0, -0.8, 0);
        // With no intent, the wanted position is set to the mob's own spot at speed 0, so it stops
        // instead of keeping its last heading.
        if (w.lengthSqr() < 1.0E-4) mob.getMoveControl().setWantedPosition(mob.getX(), mob.getY(), mob.getZ(), 0);
        else {
            // The wanted point is twice the wish vector ahead, up to 2 blocks.
            Vec3 to = mob.position().add(w.scale(2));
            mob.getMoveControl().setWantedPosition(to.x, to.y, to.z, 1.0);
        }
        if (in.jump() && !flies) mob.getJumpControl().jump();
        // Walking into a wall on the ground jumps it.
        if (!flies && mob.horizontalCollision && mob.onGround() && w.lengthSqr() > 1.0E-4)
            mob.getJumpControl().jump();
    }

    private static void drive(ServerPlayer p, Ride ride, Input in) {
        // The step is in blocks per tick: 0.2 when walking and 0.065 when sneaking.
        Vec3 w = wish(in, in.yaw()).scale(in.sneak() ? 0.065 : 0.2);
        // A hand-run vertical velocity for a driven player: a jump starts at 0.42, and each
        // airborne tick subtracts 0.08 and keeps 98 percent, so 0.42 becomes 0.3332 on the next
        // tick.
        if (p.onGround()) ride.vy = in.jump() ? 0.42 : 0.0;
        else ride.vy = (ride.vy - 0.08) * 0.98;
        p.move(net.minecraft.world.entity.MoverType.SELF, new Vec3(w.x, ride.vy, w.z));
        p.setShiftKeyDown(in.sneak());
        // Sends the driven player's client its own position with the pilot's yaw and pitch, so
        // their view turns with the pilot's look.
        p.connection.teleport(p.getX(), p.getY(), p.getZ(), in.yaw(), in.pitch());
    }

    /** Their attack, their reach: a hitscan from their own eyes that hurts whatever it finds. */
    private static void strike(ServerPlayer glutton, LivingEntity host) {
        Vec3 eye = host.getEyePosition();
        Vec3 look = host.getViewVector(1);
        // Player hosts reach 3.5 blocks. A mob reaches 2.5 plus its width, so a mob 0.6 wide
        // reaches 3.1.
        double reach = host instanceof Player ? 3.5 : 2.5 + host.getBbWidth();
        // Ranged mobs reach much further than melee.
        double far = host instanceof net.minecraft.world.entity.monster.RangedAttackMob ? 32 : reach;
        Vec3 end = eye.add(look.scale(far));
        net.minecraft.world.phys.BlockHitResult block = host.level().clip(new net.minecraft.world.level.ClipContext(
                eye, end, net.minecraft.world.level.ClipContext.Block.COLLIDER,
                net.minecraft.world.level.ClipContext.Fluid.NONE, host));
        // The ray is cut at the first block, so entities behind walls can't be hit.
        end = block.getLocation();
        var hit = net.minecraft.world.entity.projectile.ProjectileUtil.getEntityHitResult(
                host.level(), host, eye, end, new AABB(eye, end).inflate(1.0),
                e -> e instanceof LivingEntity le && le.isAlive() && e != glutton);
        LivingEntity target = hit == null ? null : (LivingEntity) hit.getEntity();
        host.swing(net.minecraft.world.InteractionHand.MAIN_HAND, true);
        if (host instanceof ServerPlayer sp) {
            // Allows one block more than the reach, measured from the host's position.
            if (target != null && target.distanceTo(sp) <= reach + 1.0) sp.attack(target);
        } else if (target != null && host instanceof net.minecraft.world.entity.Mob mob) {
            // A piloted mob fights by its own arsenal — a skeleton shoots.
            if (host instanceof net.minecraft.world.entity.monster.RangedAttackMob ranged
                    && target.distanceTo(host) > reach)
                ranged.performRangedAttack(target, 1.0F);
            else if (target.distanceTo(host) <= reach + 0.5
                    && mob.getAttributes().hasAttribute(net.minecraft.world.entity.ai.attributes.Attributes.ATTACK_DAMAGE))
                mob.doHurtTarget(target);
        }
    }

    // ---- departures ----------------------------------------------------------

    /** @param thrown whether the glutton is thrown out (stagger and stun) rather than leaving by choice. */
    static void leave(ServerPlayer glutton, boolean thrown) {
        // A pending lunge is cancelled even when there is no ride, which is why this runs before
        // the early return.
        LUNGING.remove(glutton.getUUID());
        Ride ride = RIDES.remove(glutton.getUUID());
        INPUT.remove(glutton.getUUID());
        if (ride == null) return;
        HOSTS.remove(ride.host);
        Entity host = glutton.serverLevel().getEntity(ride.host);
        if (host instanceof net.minecraft.world.entity.Mob mob) steer(mob, false);
        if (host instanceof ServerPlayer sp) GluttonyNetwork.possessed(sp, false);
        glutton.setInvisible(false);
        glutton.setInvulnerable(false);
        GluttonyNetwork.hidden(glutton, false);
        // The glutton leaves 1.2 blocks behind the host's horizontal facing.
        Vec3 at = host != null
                ? host.position().add(host.getLookAngle().multiply(-1, 0, -1).normalize().scale(1.2))
                : glutton.position();
        // If that spot is blocked, the glutton lands on the host's own position instead.
        if (host != null && !glutton.serverLevel().noCollision(glutton, glutton.getBoundingBox().move(at.subtract(glutton.position()))))
            at = host.position();
        glutton.teleportTo(at.x, at.y, at.z);
        glutton.fallDistance = 0;
        GluttonyNetwork.possess(glutton, -1, false);
        GluttonyNetwork.fxTo(glutton, GluttonyNetwork.FX_POSSESS_OUT, 1.0F);
        GluttonyNetwork.pose(glutton, thrown ? "stagger" : "regurgitate");
        glutton.level().playSound(null, glutton.blockPosition(), GluttonyMod.RETCH.get(), SoundSource.PLAYERS, 0.8F, thrown ? 0.7F : 1.0F);
        glutton.serverLevel().sendParticles(ParticleTypes.SQUID_INK,
                glutton.getX(), glutton.getY() + 1.0, glutton.getZ(), 20, 0.3, 0.5, 0.3, 0.05);
        if (thrown) Glutton.stun(glutton, 30);
    }

    /** The host is gone: throw its glutton out, or drop the entry if the glutton is offline. */
    static void hostGone(Entity host) {
        UUID g = HOSTS.get(host.getUUID());
        // Without a server there is no player list to look the glutton up in.
        if (g == null || host.getServer() == null) return;
        ServerPlayer glutton = host.getServer().getPlayerList().getPlayer(g);
        if (glutton != null) leave(glutton, true);
        else HOSTS.remove(host.getUUID());
    }

    static void forget(ServerPlayer glutton) {
        leave(glutton, true);
        KEY_V.remove(glutton.getUUID());
        KEY_C.remove(glutton.getUUID());
    }

    // ---- logouts -------------------------------------------------------------

    /**
     * A possession interrupted by a logout, kept until both players are back.
     *
     * Host left: the glutton steps out and walks in their place, wearing their face.
     * Glutton left: the glutton steps out and the spot is remembered.
     * {@link #resolve} re-pairs them once both are online.
     */
    private static final class Pending {
        final UUID host;
        final boolean control;
        final GameProfile face;
        net.minecraft.server.level.ServerLevel level;
        Vec3 at;
        /** The glutton is wearing the host's face in their place. */
        boolean wearing;

        Pending(UUID host, boolean control, GameProfile face) {
            this.host = host;
            this.control = control;
            this.face = face;
        }
    }

    private static final Map<UUID, Pending> PENDING = new java.util.HashMap<>();

    static void hostLoggedOut(ServerPlayer host) {
        UUID gluttonUuid = HOSTS.get(host.getUUID());
        ServerPlayer glutton = gluttonUuid == null ? null : host.server.getPlayerList().getPlayer(gluttonUuid);
        if (glutton == null) { hostGone(host); return; }
        Ride ride = RIDES.get(gluttonUuid);
        // Records the control mode and the host's profile, so the glutton can wear the host's face
        // and later restore the mode.
        PENDING.put(gluttonUuid, new Pending(host.getUUID(), ride != null && ride.control, host.getGameProfile()));
        // stepOut clears the ride and the hidden state before the glutton is moved into the host's
        // place.
        stepOut(glutton, host.getUUID());
        glutton.teleportTo(host.serverLevel(), host.getX(), host.getY(), host.getZ(),
                host.getYRot(), host.getXRot());
        // The glutton takes the host's health, but never less than 1.
        glutton.setHealth(Math.max(1.0F, host.getHealth()));
        PENDING.get(gluttonUuid).wearing = true;
        WornSkins.wear(glutton, PENDING.get(gluttonUuid).face);
        glutton.displayClientMessage(Component.translatable("reauthgluttony.possess.host_away"), true);
    }

    static void gluttonLoggedOut(ServerPlayer glutton) {
        Pending waiting = PENDING.get(glutton.getUUID());
        // The glutton was standing in for an absent host. Remember where they left the body,
        // because the host returns there.
        if (waiting != null && waiting.wearing) {
            waiting.wearing = false;
            waiting.level = glutton.serverLevel();
            waiting.at = glutton.position();
            WornSkins.clear(glutton.getUUID());
        }
        Ride ride = RIDES.get(glutton.getUUID());
        Entity host = ride == null ? null : glutton.serverLevel().getEntity(ride.host);
        if (host instanceof ServerPlayer sp) {
            PENDING.put(glutton.getUUID(), new Pending(sp.getUUID(), ride.control, sp.getGameProfile()));
            stepOut(glutton, sp.getUUID());
            sp.displayClientMessage(Component.translatable("reauthgluttony.possess.for_now"), true);
        } else {
            forget(glutton);
        }
        KEY_V.remove(glutton.getUUID());
        KEY_C.remove(glutton.getUUID());
    }

    /** Common teardown that remembers nothing about the next seat. */
    private static void stepOut(ServerPlayer glutton, UUID host) {
        RIDES.remove(glutton.getUUID());
        HOSTS.remove(host);
        INPUT.remove(glutton.getUUID());
        Entity e = glutton.serverLevel().getEntity(host);
        if (e instanceof ServerPlayer sp) GluttonyNetwork.possessed(sp, false);
        glutton.setInvisible(false);
        glutton.setInvulnerable(false);
        GluttonyNetwork.hidden(glutton, false);
        GluttonyNetwork.possess(glutton, -1, false);
    }

    /** Re-pair once both are back. */
    static void resolve(net.minecraft.server.MinecraftServer server) {
        // Iterates over a copy so that entries can be removed from PENDING inside the loop.
        for (Map.Entry<UUID, Pending> entry : new java.util.HashMap<>(PENDING).entrySet()) {
            ServerPlayer glutton = server.getPlayerList().getPlayer(entry.getKey());
            Pending p = entry.getValue();
            ServerPlayer host = server.getPlayerList().getPlayer(p.host);
            if (glutton != null && host != null) {
                PENDING.remove(entry.getKey());
                // A body the glutton entered meanwhile is left first, so the ride is not overwritten.
                leave(glutton, false);
                if (p.wearing) {
                    // The host comes back where the glutton walked their body to.
                    host.teleportTo(glutton.serverLevel(), glutton.getX(), glutton.getY(), glutton.getZ(),
                            glutton.getYRot(), glutton.getXRot());
                    WornSkins.clear(glutton.getUUID());
                } else if (p.at != null) host.teleportTo(p.level, p.at.x, p.at.y, p.at.z, host.getYRot(), host.getXRot());
                // enter can turn the glutton away (blessed or refusing host), leaving no ride. The
                // null check below covers that.
                enter(glutton, host);
                // Restore the earlier control mode, unless the seal forbids taking control.
                Ride ride = RIDES.get(glutton.getUUID());
                // Going back to riding along is always allowed. Taking control back is allowed
                // only if the host isn't sealed now.
                if (ride != null && ride.control != p.control
                        && (!p.control || !sealed(glutton, host)))
                    setControl(glutton, ride, p.control);
                host.displayClientMessage(Component.translatable("reauthgluttony.possess.back"), true);
            } else if (glutton != null && !p.wearing) {
                // The host is still away — the glutton takes their place, wearing their face.
                if (p.at != null) glutton.teleportTo(p.level, p.at.x, p.at.y, p.at.z,
                        glutton.getYRot(), glutton.getXRot());
                p.wearing = true;
                WornSkins.wear(glutton, p.face);
            } else if (host != null && glutton == null && p.at != null) {
                // They came back and you didn't — the body stays where you left it.
                host.teleportTo(p.level, p.at.x, p.at.y, p.at.z, host.getYRot(), host.getXRot());
                // Cleared so the host is moved to the remembered spot only once.
                p.at = null;
            }
        }
    }

    /** Drops the glutton's pending pairing and any face they were wearing for it. */
    static void forgetPending(ServerPlayer glutton) {
        if (PENDING.remove(glutton.getUUID()) != null) WornSkins.clear(glutton.getUUID());
    }

    /**
     * Wipes every map at once. No visibility, goal or network updates are sent.
     */
    static void clear() {
        PENDING.clear();
        RIDES.clear();
        HOSTS.clear();
        INPUT.clear();
        LUNGING.clear();
        KEY_V.clear();
        KEY_C.clear();
    }
}
