package com.alvevo.gluttony;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.GameType;

/**
 * Rem: an eaten victim who falls asleep instead of dying, and wakes again when released.
 */
final class Rem {

    /** Default length of the fall, in ticks. */
    static final int FALL = 120;

    /**
     * Phase codes sent to the client with GluttonyNetwork.rem.
     */
    static final int PHASE_FALL = 0;
    static final int PHASE_ASLEEP = 1;
    static final int PHASE_AWAKE = 2;

    private Rem() {}

    private static CompoundTag data(ServerPlayer p) {
        return Glutton.data(p);
    }

    static boolean asleep(ServerPlayer p) {
        return data(p).getBoolean("remAsleep");
    }

    /** Play the fall, then put her to sleep if she is still a Rem when it ends. */
    static void fall(ServerPlayer p) {
        // Not a Rem, or already asleep: no second fall.
        if (!Victims.rem(p) || asleep(p)) {
            return;
        }
        int fall = GluttonyConfig.get(GluttonyConfig.REM_FALL_TICKS, FALL);
        GluttonyNetwork.rem(p, PHASE_FALL, fall);
        // Checked again when the fall ends, since she may have been released or removed meanwhile.
        Later.after(fall, () -> {
            if (!p.isRemoved() && Victims.rem(p)) {
                sleep(p);
            }
        });
    }

    /**
     * Down: marked asleep and held in the sleeping pose.
     */
    private static void sleep(ServerPlayer p) {
        // The flag is what login reads to put her back to sleep.
        data(p).putBoolean("remAsleep", true);
        p.setForcedPose(Pose.SLEEPING);
        GluttonyNetwork.rem(p, PHASE_ASLEEP, 0);
    }

    /**
     * Wake her: leave any bed, remove her body and give back her previous game mode if she is a
     * spectator.
     */
    static void wake(ServerPlayer p) {
        CompoundTag d = data(p);
        // Woken during the fall: there is no body or mode to restore.
        if (!d.getBoolean("remAsleep")) {
            // Woken before she fell asleep. Just stand up.
            p.setForcedPose(null);
            GluttonyNetwork.rem(p, PHASE_AWAKE, 0);
            return;
        }
        d.putBoolean("remAsleep", false);
        // No one carries her any more.
        BodyCarry.forget(p.getUUID());
        if (p.isSleeping()) {
            p.stopSleepInBed(false, false);
        }
        // Remove the body left in the world while she slept.
        RemBody body = find(p);
        if (body != null) {
            body.discard();
        }
        // Back to her stored mode, but never spectator.
        if (p.isSpectator()) {
            // Without a stored mode she gets survival, and a stored spectator mode also becomes
            // survival.
            GameType mode = GameType.byId(d.contains("remMode") ? d.getInt("remMode") : GameType.SURVIVAL.getId());
            p.setGameMode(mode == GameType.SPECTATOR ? GameType.SURVIVAL : mode);
        }
        p.setForcedPose(null);
        GluttonyNetwork.rem(p, PHASE_AWAKE, 0);
    }

    /**
     * Her body entity, searched in every loaded level.
     */
    private static RemBody find(ServerPlayer p) {
        // Walks every entity in every loaded level and returns the first body with this owner.
        for (ServerLevel level : p.server.getAllLevels()) {
            for (Entity e : level.getAllEntities()) {
                if (e instanceof RemBody body && body.owner().equals(p.getUUID())) {
                    return body;
                }
            }
        }
        return null;
    }

    /** Logging in while asleep: put her back to sleep. */
    static void login(ServerPlayer p) {
        // Only a Rem still marked asleep is handled.
        if (!asleep(p)) {
            return;
        }
        // As a spectator her body is still out in the world; she gets her mode back and the body
        // is removed.
        if (p.isSpectator()) {
            // Back to her stored mode, but never spectator, and remove her body.
            CompoundTag d = data(p);
            GameType mode = GameType.byId(d.contains("remMode") ? d.getInt("remMode") : GameType.SURVIVAL.getId());
            p.setGameMode(mode == GameType.SPECTATOR ? GameType.SURVIVAL : mode);
            RemBody body = find(p);
            if (body != null) {
                body.discard();
            }
        }
        p.setForcedPose(Pose.SLEEPING);
        GluttonyNetwork.rem(p, PHASE_ASLEEP, 0);
    }
}
