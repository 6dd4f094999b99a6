package com.alvevo.gluttony;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.phys.Vec3;

/**
 * Parry practice: a stand-in zombie lunges at the player, and the attempt is
 * judged by the same rules as a player parrying the palm. The result is
 * reported on the action bar.
 */
final class ParryDrill {

    private static final class Drill {
        final Zombie dummy;
        /** Tick at which the dummy starts moving. */
        final long goAt;
        long contactAt = -1;
        long attemptAt = Long.MIN_VALUE;
        boolean attempted, facing;
        int tries;
        double attemptDist = 99;
        Drill(Zombie z, long goAt) { this.dummy = z; this.goAt = goAt; }
    }

    private static final Map<UUID, Drill> DRILLS = new HashMap<>();

    private ParryDrill() {}

    static void start(ServerPlayer p) {
        // Removes any earlier dummy first, so a player has one drill at a time.
        stop(p);
        Vec3 dir = p.getLookAngle().multiply(1, 0, 1).normalize();
        // Nine blocks ahead of the player.
        Vec3 at = p.position().add(dir.scale(9));
        Zombie z = EntityType.ZOMBIE.create(p.serverLevel());
        if (z == null) return;
        // Turn the dummy to face the player.
        float yaw = (float) Math.toDegrees(Math.atan2(-(-dir.x), -dir.z));
        z.moveTo(at.x, p.getY(), at.z, yaw, 0);
        // The dummy neither acts, makes noise, takes damage nor despawns, so only tick moves it.
        z.setNoAi(true);
        z.setSilent(true);
        z.setInvulnerable(true);
        z.setPersistenceRequired();
        p.serverLevel().addFreshEntity(z);

        long now = p.level().getGameTime();
        int coil = Palm.coil();
        DRILLS.put(p.getUUID(), new Drill(z, now + coil));
        // Estimated ticks for the dummy to close in.
        int fly = (int) Math.ceil(Math.max(0, z.distanceTo(p) - 1.9) / 1.4);
        int window = GluttonyConfig.get(GluttonyConfig.PARRY_WINDOW, 6);
        GluttonyNetwork.palmCue(p, z.getId(), coil + fly, Math.min(coil + fly, window));
        p.displayClientMessage(Component.literal("Parry drill: LEFT-click toward it when its hand flares."), true);
    }

    /** Records a parry attempt against the dummy; returns whether it belonged to a drill. */
    static boolean attempt(ServerPlayer p, int gluttonId) {
        Drill d = DRILLS.get(p.getUUID());
        if (d == null || d.dummy.getId() != gluttonId) return false;
        // Attempts past the third still belong to the drill so the caller treats them as handled.
        if (++d.tries > 3) return true; // swallowed, but not scored again
        // Attempts after contact are swallowed once one was made or the two tick grace is out.
        if (d.contactAt >= 0 && (d.attempted || p.level().getGameTime() > d.contactAt + 2)) return true;
        d.attempted = true;
        d.attemptAt = p.level().getGameTime();
        d.facing = d.dummy.getEyePosition().subtract(p.getEyePosition())
                .normalize().dot(p.getLookAngle()) > 0.3;
        d.attemptDist = d.dummy.distanceTo(p);
        if (d.contactAt >= 0) judge(p, d); // it has landed: an attempt in the grace is judged now
        return true;
    }

    static void tick(ServerPlayer p) {
        Drill d = DRILLS.get(p.getUUID());
        if (d == null) return;
        long now = p.level().getGameTime();
        // A drill ends itself 60 ticks after the dummy starts, or once the dummy is gone.
        if (d.dummy.isRemoved() || now > d.goAt + 60) { stop(p); return; }
        // After contact the dummy waits in place until the delayed stop; with no attempt, the
        // verdict comes once the two tick grace is out.
        if (d.contactAt >= 0 && !d.attempted && now == d.contactAt + 3) judge(p, d);
        if (now < d.goAt || d.contactAt >= 0) return;

        Vec3 toward = p.getBoundingBox().getCenter()
                .subtract(d.dummy.getBoundingBox().getCenter());
        if (toward.length() <= 1.9) {
            d.contactAt = now;
            if (d.attempted) judge(p, d);
            return;
        }
        Vec3 step = toward.normalize().scale(1.4);
        // Without gravity the dummy travels in a straight line toward the player's centre.
        d.dummy.setNoGravity(true);
        d.dummy.teleportTo(d.dummy.getX() + step.x,
                d.dummy.getY() + step.y,
                d.dummy.getZ() + step.z);
    }

    private static void judge(ServerPlayer p, Drill d) {
        double near = GluttonyConfig.get(GluttonyConfig.PARRY_DISTANCE, 4.5);
        // The same tests as the palm: struck before it started, from too far
        // away, not facing it, or too late, is a hit.
        boolean early = d.attemptAt < d.goAt || d.attemptDist > near;
        // Late is counted past the two tick grace: an attempt at contact + 5 reads as 3 ticks too
        // late.
        boolean parried = d.attempted && d.facing && !early
                && d.attemptAt <= d.contactAt + 2;

        String verdict;
        if (parried) {
            Vec3 mark = d.dummy.getEyePosition().lerp(p.getEyePosition(), 0.5);
            boolean steel = Palm.armed(p.getMainHandItem());
            GluttonyNetwork.sparks(p.serverLevel(), mark, p.getLookAngle(), steel);
            GluttonyNetwork.fxOnly(p, GluttonyNetwork.FX_PARRY, d.dummy.getId(), p.getId(), mark, mark, steel ? 1f : 0f);
            p.level().playSound(null, p.blockPosition(),
                    steel ? GluttonyMod.CLASH.get() : GluttonyMod.PARRY.get(), SoundSource.PLAYERS,
                    1f, 1f);
            verdict = steel ? "CLASH" : "PARRIED";
        } else {
            if (!d.attempted) verdict = "Hit - you did not try";
            else if (!d.facing) verdict = "Hit - you were not facing it";
            else if (early)
                verdict = String.format("Hit - too early (it was %.1f blocks away; wait until %.1f)",
                        d.attemptDist, near);
            else verdict = "Hit - " + (d.attemptAt - d.contactAt - 2) + " ticks too late";
        }
        // Any outcome but the parry plays a hurt sound.
        if (!parried) p.level().playSound(null, p.blockPosition(),
                SoundEvents.PLAYER_HURT, SoundSource.PLAYERS, 0.6f, 1f);
        p.displayClientMessage(Component.literal(verdict), true);

        // The dummy stays ten ticks so the effects play before it is removed.
        Later.after(10, () -> { if (DRILLS.get(p.getUUID()) == d) stop(p); }); // unless a new drill took its place
    }

    static void stop(ServerPlayer p) {
        Drill d = DRILLS.remove(p.getUUID());
        if (d != null && !d.dummy.isRemoved()) d.dummy.discard();
    }
}
