package com.alvevo.gluttony;

import com.alvevo.authcore.Abilities;
import com.alvevo.authcore.api.Seize;
import com.alvevo.authcore.cinema.Cinema;
import com.alvevo.gluttony.compat.Compat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.Tags;

/**
 * The meal — pressing on a target, the scene that plays out, and the bite
 * that takes its name, its memory or both.
 */
public final class Meal {
    private Meal() {}

    /** Whether this entity is in someone's mouth. */
    public static boolean inMeal(Entity e) {
        // An entity counts whether it is eating or being eaten, and both maps are checked.
        return BY_GLUTTON.containsKey(e.getUUID()) || BY_VICTIM.containsKey(e.getUUID());
    }

    /** Whether the teeth have closed on the meal this entity is part of. */
    public static boolean untouchable(Entity e) {
        // The glutton's scene is looked up first, then the victim's.
        Scene s = BY_GLUTTON.get(e.getUUID());
        if (s == null) s = BY_VICTIM.get(e.getUUID());
        return s != null && s.bitten;
    }

    /** Whether the glutton is still retching from a wrong lick. */
    static boolean retching(ServerPlayer g) {
        Long until = RETCHING.get(g.getUUID());
        return until != null && g.level().getGameTime() < until;
    }

    /** Aims at a target and begins the meal. */
    static void press(ServerPlayer g) {
        // Any one of these states blocks a new press, with no message.
        if (Glutton.busy(g) || inMeal(g) || Palm.reaching(g) || Solar.lost(g)) return;

        // Close is the tasting reach; farther off, the target must carry
        // the glutton's own wound.
        LivingEntity target = Palm.aim(g, GluttonyConfig.get(GluttonyConfig.EAT_REACH, 4.5));
        boolean far = false;
        // Nothing within the tasting reach: try the far range. A range of 0 or less turns far
        // pressing off, and the null target then gets the "nothing" message from check.
        if (target == null) {
            double range = GluttonyConfig.get(GluttonyConfig.EAT_FAR_RANGE, 32.0);
            LivingEntity there = range > 0 ? Palm.aim(g, range) : null;
            if (there != null && woundedBy(g, there)) { target = there; far = true; }
            else if (there != null) {
                g.displayClientMessage(
                        Component.translatable("reauthgluttony.eat.wound_far"), true);
                return;
            }
        }
        int verdict = check(g, target, far);
        if (verdict == NO) return;
        Solar.unwear(g);
        Scene s = start(g, target, far);
        // This is set after start has registered the scene, which is before the first step reads
        // it.
        s.wrong = verdict == WRONG;
    }

    // ---- naming gates ----------------------------------------------
    //
    // A target must be tasted first, then named: a partial name is a
    // gamble against the square of the fraction known, and losing it
    // is a wrong lick.

    static final int NO = 0;
    static final int YES = 1;
    static final int WRONG = 2;

    /** Verdict for a close press. */
    static int check(ServerPlayer g, LivingEntity target) {
        return check(g, target, false);
    }

    /** NO, YES or WRONG for this target; a far press skips the tasting gate. */
    static int check(ServerPlayer g, LivingEntity target, boolean far) {
        if (target == null || !Soul.conscious(target) || inMeal(target)) {
            g.displayClientMessage(Component.translatable("reauthgluttony.eat.nothing"), true);
            return NO;
        }
        // Players may be eaten too, unless config, consent or immunity
        // says otherwise.
        if (target instanceof ServerPlayer p) {
            if (!GluttonyConfig.get(GluttonyConfig.EAT_PLAYERS, true)) {
                g.displayClientMessage(Component.translatable("reauthgluttony.eat.players_off"), true);
                return NO;
            }
            // A tooStrong player is never asked and cannot refuse.
            if (!Seize.tooStrong(p) && Seize.refuses(p, g, "take")) return NO;
            if (Victims.rem(p) || Victims.immune(p) || Victims.inGrace(p)) {
                g.displayClientMessage(Component.translatable("reauthgluttony.eat.immune"), true);
                return NO;
            }
            if (p.isCreative() || p.isSpectator()) return NO;
        }
        // Up close, only a tasted target can be eaten.
        if (!far && !NameHunt.touched(g, target)) {
            g.displayClientMessage(Component.translatable("reauthgluttony.eat.taste_first"), true);
            return NO;
        }
        float known = NameHunt.fraction(g, target);
        // A partial name succeeds with the square of the fraction known.
        return (known >= 1f || g.getRandom().nextFloat() < known * known) ? YES : WRONG;
    }

    /** Like check, but a wrong lick retches here instead of beginning. */
    static boolean mayBegin(ServerPlayer g, LivingEntity target) {
        if (target == null || !Soul.conscious(target) || inMeal(target)) {
            g.displayClientMessage(Component.translatable("reauthgluttony.eat.nothing"), true);
            return false;
        }
        if (target instanceof ServerPlayer p) {
            if (!GluttonyConfig.get(GluttonyConfig.EAT_PLAYERS, true)) {
                g.displayClientMessage(Component.translatable("reauthgluttony.eat.players_off"), true);
                return false;
            }
            if (!Seize.tooStrong(p) && Seize.refuses(p, g, "take")) return false;
            if (Victims.rem(p) || Victims.immune(p) || Victims.inGrace(p)) {
                g.displayClientMessage(Component.translatable("reauthgluttony.eat.immune"), true);
                return false;
            }
            if (p.isCreative() || p.isSpectator()) return false;
        }
        if (!NameHunt.touched(g, target)) {
            g.displayClientMessage(Component.translatable("reauthgluttony.eat.taste_first"), true);
            return false;
        }
        float known = NameHunt.fraction(g, target);
        // The same odds as check. A loss retches at once instead of handing a WRONG verdict to a
        // scene.
        if (known < 1f && g.getRandom().nextFloat() >= known * known) {
            retch(g, target);
            return false;
        }
        return true;
    }

    // Players held face-down until the stored game time.
    private static final Map<UUID, Long> LYING = new HashMap<>();
    static final int FAR_LICK_AT = 26;
    static final int FAR_BITE_AT = 86;

    // Who last wounded an entity, and when — kept in its persistent data.
    private static final String WOUND_BY = "reauthgluttony:woundBy";
    private static final String WOUND_AT = "reauthgluttony:woundAt";

    /** Marks the entity as wounded by this glutton. */
    static void wounded(ServerPlayer g, LivingEntity hurt) {
        hurt.getPersistentData().putUUID(WOUND_BY, g.getUUID());
        hurt.getPersistentData().putLong(WOUND_AT, hurt.level().getGameTime());
    }

    /** Yes if this wound belongs to this glutton, and is still fresh. */
    static boolean woundedBy(ServerPlayer g, LivingEntity e) {
        var d = e.getPersistentData();
        if (!d.hasUUID(WOUND_BY) || !d.getUUID(WOUND_BY).equals(g.getUUID())) return false;
        // The bound is inclusive. At the default of 120 seconds, the wound stays fresh for 2400
        // ticks after WOUND_AT. Only the last glutton to wound is stored, so a later wound by
        // someone else replaces it.
        return e.level().getGameTime() - d.getLong(WOUND_AT)
                <= GluttonyConfig.get(GluttonyConfig.WOUND_SECONDS, 120) * 20L;
    }

    /** Keeps a player lying face-down until their time runs out. */
    static void holdLying(ServerPlayer p) {
        Long until = LYING.get(p.getUUID());
        if (until == null) return;
        if (p.level().getGameTime() > until || p.isRemoved()) {
            LYING.remove(p.getUUID());
            p.setPose(Pose.STANDING);
            return;
        }
        p.setPose(Pose.SLEEPING); // re-asserted on each call
    }

    // ---- wrong licks -----------------------------------------------

    private static final Map<UUID, Long> RETCHING = new HashMap<>();

    /** A wrong lick: the glutton is stunned, loses fame and throws up. */
    static void retch(ServerPlayer g, LivingEntity target) {
        ServerLevel level = g.serverLevel();
        int ticks = 70;
        Glutton.stun(g, ticks);
        RETCHING.put(g.getUUID(), level.getGameTime() + ticks);
        GluttonyNetwork.fxTo(g, GluttonyNetwork.FX_RETCH, ticks);
        GluttonyNetwork.pose(g, "retch_hold");
        Glutton.setFame(g, Glutton.fame(g) - 8);
        NameHunt.drop(g, target, 0.5f);
        tryCinema(g, "reauthgluttony:vomit", java.util.Map.of());
        level.playSound(null, g.blockPosition(), GluttonyMod.VOMIT_SOUND.get(), SoundSource.PLAYERS, 1, 1);
        // Twenty bursts, close together at first, each weaker than the last.
        for (int i = 0; i < 20; i++) {
            int burst = i;
            // Delays run 16, 17 … 23 for the first eight bursts, then 32, 34 … 54. burst is a copy
            // of i for the lambda.
            Later.after(16 + i * (i < 8 ? 1 : 2), () -> {
                if (!g.isAlive()) return;
                Vec3 look = g.getLookAngle();
                // When looking straight up or down, the flat vector has no length and normalize
                // gives zero. The drops then fall in place.
                Vec3 flat = new Vec3(look.x, 0, look.z).normalize();
                Vec3 hands = g.getEyePosition().add(flat.scale(0.42)).add(0, -0.32, 0);
                // Bursts 0 to 5 are strongest with 7 drops each. Bursts 6 to 11 give 4 drops, and
                // the rest give 2.
                float strength = burst < 6 ? 0.22f : burst < 12 ? 0.12f : 0.05f;
                int drops = burst < 6 ? 7 : burst < 12 ? 4 : 2;
                for (int n = 0; n < drops; n++) {
                    // side lies in [-0.25, 0.25), and the spawn point is shifted by 0.4 of that,
                    // at most 0.1 block across the view.
                    double side = (g.getRandom().nextDouble() - 0.5) * 0.5;
                    Vec3 across = new Vec3(-flat.z, 0, flat.x).scale(side);
                    Vec3 at = hands.add(across.scale(0.4));
                    // With a count of 0, the three offsets are sent as one particle's motion,
                    // scaled by the final 1.0.
                    level.sendParticles(GluttonyMod.VOMIT.get(), at.x, at.y, at.z, 0,
                            flat.x * strength * 0.6 + across.x * strength, -strength * 0.5,
                            flat.z * strength * 0.6 + across.z * strength, 1.0);
                }
            });
        }
        if (target instanceof ServerPlayer p) {
            p.displayClientMessage(Component.translatable("reauthgluttony.eat.retching_seen"), true);
        }
        Abilities.charge(g, GluttonyAuthority.EAT, 100, 1);
    }

    // ---- the scene -------------------------------------------------

    private static final Map<UUID, Scene> BY_GLUTTON = new HashMap<>();
    private static final Map<UUID, Scene> BY_VICTIM = new HashMap<>();

    static final class Scene {
        final ServerPlayer glutton;
        final LivingEntity victim;
        final boolean player;
        final boolean full;          // the full scene (off by default for mobs)
        final float weight;
        final String name;
        int t;
        int biteAt = -1;             // tick of the bite
        int endAt = -1;              // tick when the scene resolves
        boolean bitten;
        boolean won;                 // the victim won the QTE
        float damage;                // damage taken since the meal began
        boolean wasNoAi;
        int biteT;                   // tick the bite happened on
        boolean scene;               // a cutscene is playing (mob or far)
        boolean wrong;               // a wrong lick — retch instead of eat
        boolean far;                 // from afar — the setup was the wound
        Vec3 leapFrom, landing;
        boolean apart;               // the name was taken, the memory left
        boolean eraseAtEnd;          // full scene: dissolve at the end
        boolean survives;            // mob came back — unfreeze at the end
        List<byte[]> frames;         // the caught memory, bytes
        Stomach.Entry entry;         // present once digestion begins

        Scene(ServerPlayer glutton, LivingEntity victim, boolean full) {
            this.glutton = glutton;
            this.victim = victim;
            this.player = victim instanceof ServerPlayer;
            this.full = full;
            this.weight = Soul.weight(victim);
            this.name = Soul.trueName(victim);
        }
    }

    // Scene beats, in ticks.
    static final int ITADAKIMASU_AT = 4;
    static final int BITE_AT = 46;
    static final int LICK = 18;
    static final int GOCHISOUSAMA = 74;
    static final int READY_AT = 108;
    static final int LEAP_AT = 150;
    static final int LEAP = 10;
    static final int LAND_AT = 160;
    static final int LYING_GOCHI = 30;
    static final int APART_LICK = 28;
    static final int APART_GOCHI = 92;
    static final int FAR_PAUSE = 20;

    /**
     * Begins the meal. A wrong lick plays the same as a true one until
     * the bite.
     */
    static Scene start(ServerPlayer g, LivingEntity victim) {
        return start(g, victim, false);
    }

    static Scene start(ServerPlayer g, LivingEntity victim, boolean far) {
        // Players and bosses always get the full scene; other mobs only
        // if configured.
        boolean full = victim instanceof ServerPlayer || victim.getType().is(Tags.EntityTypes.BOSSES)
                || GluttonyConfig.get(GluttonyConfig.FULL_SCENE_FOR_MOBS, false);
        Scene s = new Scene(g, victim, full);
        s.far = far;
        // A mob's moments are sent before the bite.
        if (!(victim instanceof ServerPlayer)) GluttonyNetwork.moments(g, Moments.of(victim));
        BY_GLUTTON.put(g.getUUID(), s);
        BY_VICTIM.put(victim.getUUID(), s);

        if (far) {
            return startFar(s);
        }

        g.setDeltaMovement(Vec3.ZERO);
        g.hurtMarked = true;
        GluttonyNetwork.pose(g, full ? "lye_stance" : "pounce");

        if (!full) {
            // Hop toward a target more than 0.8 blocks away.
            Vec3 to = victim.position().subtract(g.position());
            Vec3 flat = new Vec3(to.x, 0, to.z);
            if (flat.length() > 0.8) {
                // Speed is 0.25 + 0.22 per block, capped at 1.1. A target 2 blocks away gives
                // 0.69, and the cap is reached at about 3.9 blocks.
                Vec3 v = flat.normalize().scale(Math.min(1.1, 0.25 + flat.length() * 0.22));
                g.setDeltaMovement(v.x, 0.38, v.z);
                g.hurtMarked = true;
            }
        }

        // Freeze a mob in place.
        if (victim instanceof Mob m) {
            s.wasNoAi = m.isNoAi();
            m.getNavigation().stop();
            m.setNoAi(true);
        }

        if (full) {
            tryCinema(g, "reauthgluttony:meal_glutton",
                    java.util.Map.of("victim", victim));
            if (victim instanceof ServerPlayer p) {
                tryCinema(p, "reauthgluttony:meal_victim",
                        java.util.Map.of("glutton", g));
            }
        } else {
            tryCinema(g, "reauthgluttony:meal_mob",
                    java.util.Map.of("victim", victim));
            s.scene = true;
        }

        // The victim's memory frames arrive whenever they do; the scene
        // goes on without them.
        if (victim instanceof ServerPlayer p) {
            // The frames may come before or after the bite. Before, they wait in s.frames for bite
            // to copy. After, they are attached here. The reel is played only if this scene is
            // still the glutton's current one.
            Memories.request(p, frames -> {
                s.frames = frames;
                // If the bite already took the memory, attach the frames
                // to its entry.
                if (s.entry != null && s.entry.memoryTaken) {
                    s.entry.frames = new ArrayList<>(frames);
                    Stomach.of(g.server).setDirty();
                    // Compared by identity, so a late callback never reels into a newer meal of
                    // the same glutton.
                    if (BY_GLUTTON.get(g.getUUID()) == s) devourReel(s);
                }
            });
        }
        return s;
    }

    /** A far meal: the target is frozen and the bite comes at FAR_BITE_AT. */
    private static Scene startFar(Scene s) {
        ServerPlayer g = s.glutton;
        if (s.victim instanceof Mob m) {
            s.wasNoAi = m.isNoAi();
            m.getNavigation().stop();
            m.setNoAi(true);
        }
        tryCinema(g, "reauthgluttony:meal_far_glutton",
                java.util.Map.of("victim", s.victim));
        if (s.victim instanceof ServerPlayer p) {
            tryCinema(p, "reauthgluttony:meal_far_victim",
                    java.util.Map.of("glutton", g));
            Memories.request(p, frames -> {
                s.frames = frames;
                if (s.entry != null && s.entry.memoryTaken) {
                    s.entry.frames = new ArrayList<>(frames);
                    Stomach.of(g.server).setDirty();
                    if (BY_GLUTTON.get(g.getUUID()) == s) devourReel(s);
                }
            });
        }
        s.scene = true;
        s.biteAt = FAR_BITE_AT;
        return s;
    }

    static void tick(MinecraftServer server) {
        if (BY_GLUTTON.isEmpty()) return;
        // The values are copied because step can reach abort or finish, and both remove from
        // BY_GLUTTON. The catch keeps one broken scene from stopping the rest, and that scene is
        // aborted as not broken by damage.
        for (Scene s : new ArrayList<>(BY_GLUTTON.values())) {
            try { step(s); }
            catch (RuntimeException e) {
                GluttonyMod.LOGGER.error("[Gluttony] a meal broke", e);
                abort(s, false);
            }
        }
    }

    private static void step(Scene s) {
        ServerPlayer g = s.glutton;
        // Once bitten, the victim may already be erased or dead, and the scene still runs to its
        // end. Before the bite, losing the victim aborts it.
        if (g.isRemoved() || !g.isAlive() || (!s.bitten && (s.victim.isRemoved() || !s.victim.isAlive()))) {
            abort(s, false);
            return;
        }
        // t is this step's tick, counting from 0, while s.t already holds the next one. So biteT,
        // endAt and the QTE callback all refer to one tick past the current t.
        int t = s.t++;

        // Keep a creeper from exploding mid-meal.
        if (s.victim instanceof net.minecraft.world.entity.monster.Creeper c) c.setSwellDir(-1);

        // Hold the victim still until the bite; enough damage breaks the meal.
        if (!s.bitten) {
            s.victim.setDeltaMovement(Vec3.ZERO);
            s.victim.hurtMarked = true;
            // damage is only added by hurt before the bite. At or above the threshold (default
            // 6.0) the meal breaks with a stagger.
            if (s.damage >= GluttonyConfig.get(GluttonyConfig.MEAL_INTERRUPT_DAMAGE, 6.0)) {
                abort(s, true); // broken by damage
                return;
            }
        }

        List<ServerPlayer> who = participants(s);

        if (!s.full || s.far) {
            // Mob scene / far lick: the itadakimasu line.
            if (t == ITADAKIMASU_AT) {
                GluttonyNetwork.subtitle(who, g.getDisplayName(),
                        Component.translatable("reauthgluttony.meal.itadakimasu", s.name), 44);
                g.level().playSound(null, g.blockPosition(),
                        (s.far ? GluttonyMod.ITADAKILICK : GluttonyMod.ITADAKIMASU).get(),
                        SoundSource.PLAYERS, 1, 1);
            }
        } else if (fullBeats(s, t, who)) {
            return;
        }
        // The far lick.
        if (s.far && t == FAR_LICK_AT) {
            GluttonyNetwork.pose(g, "lick_far");
            for (ServerPlayer p : who) GluttonyNetwork.fxTo(p, GluttonyNetwork.FX_FAR_LICK, 60f);
        }

        // A wrong lick still bites on schedule, only to miss.
        if (s.wrong && s.biteAt < 0) s.biteAt = s.full && !s.far ? 90 + 76 : BITE_AT;
        // This only ever matches a mob outside the full scene, because players always get the full
        // scene. Full mobs are given tick 174 at the landing, and players are given their tick by
        // the QTE.
        if (!s.player && s.biteAt < 0 && !s.far && !s.full) {
            // Full scenes schedule their bite in fullBeats.
            s.biteAt = BITE_AT;
            GluttonyNetwork.jaws(g, GluttonyNetwork.JAWS_OPEN, 42); // the opener: jaws rise
        }

        // The test is exact equality, so biteAt must never be set to a tick this scene has already
        // passed.
        if (t == s.biteAt) {
            if (s.wrong) { falseBite(s); return; } // the wrong lick retches away
            bite(s);
        }

        // Full close meals play their ending beats after the bite.
        if (s.bitten && !s.far && s.full) ending(s, t);

        // The gochisousama line, GOCHISOUSAMA ticks before the end.
        if (s.endAt > 0 && t == s.endAt - GOCHISOUSAMA) {
            if (!s.far)
                GluttonyNetwork.subtitle(who, g.getDisplayName(),
                        Component.translatable("reauthgluttony.meal.gochisousama"), 74);
            g.level().playSound(null, g.blockPosition(),
                    GluttonyMod.GOCHISOUSAMA.get(), SoundSource.PLAYERS, 1, 1);
            GluttonyNetwork.fxTo(g, GluttonyNetwork.FX_SATED, 1f);
        }

        if (s.endAt > 0 && t >= s.endAt) finish(s);
    }

    /**
     * The full close scene before the bite: the opening lines, the held
     * stance, the leap onto the victim, then the QTE or a scheduled bite.
     * False lets the rest of the step run.
     */
    private static boolean fullBeats(Scene s, int t, List<ServerPlayer> who) {
        ServerPlayer g = s.glutton;
        if (t == 0) {
            g.level().playSound(null, g.blockPosition(), GluttonyMod.EAT_START.get(), SoundSource.PLAYERS, 1, 1);
            GluttonyNetwork.subtitle(who, g.getDisplayName(),
                    Component.translatable("reauthgluttony.meal.never_enough"), 100);
        }
        // The ready beat: coil for the leap.
        if (t == READY_AT) {
            g.level().playSound(null, g.blockPosition(), GluttonyMod.EAT_READY.get(), SoundSource.PLAYERS, 1, 1);
            GluttonyNetwork.subtitle(who, g.getDisplayName(),
                    Component.translatable("reauthgluttony.meal.no_holding_back"), 40);
            GluttonyNetwork.pose(g, "eat_coil");
        }
        // Until the leap the glutton stays put, only falling.
        if (t < LEAP_AT) {
            // Horizontal motion is cancelled and upward motion clipped, so the glutton can only
            // fall in place.
            g.setDeltaMovement(0, Math.min(0, g.getDeltaMovement().y), 0);
            g.hurtMarked = true;
            return false;
        }
        if (t == LEAP_AT) {
            GluttonyNetwork.subtitle(who, g.getDisplayName(),
                    Component.translatable("reauthgluttony.meal.itadakimasu", s.name), 44);
            g.level().playSound(null, g.blockPosition(), GluttonyMod.ITADAKIMASU.get(), SoundSource.PLAYERS, 1, 1);
            GluttonyNetwork.pose(g, "pounce");
            // Land just beside the victim, on the glutton's side of it.
            Vec3 back = g.position().subtract(s.victim.position());
            Vec3 flat = new Vec3(back.x, 0, back.z);
            // If the glutton stands on the victim, the victim's facing, flattened, is used
            // instead.
            Vec3 dir = flat.lengthSqr() > 1.0E-4d ? flat.normalize()
                    : s.victim.getLookAngle().multiply(1, 0, 1).normalize();
            s.leapFrom = g.position();
            // For a victim 0.6 wide, the landing is 0.3 + 0.75 = 1.05 blocks from its centre.
            s.landing = s.victim.position().add(dir.scale(s.victim.getBbWidth() / 2f + 0.75));
        }
        // The leap arcs from its start to the landing; the last tick snaps
        // onto it, facing the victim.
        if (t > LEAP_AT && t <= LAND_AT && s.landing != null) {
            // f runs 0.1 to 1.0 over ticks 151 to 160. The arc peaks at 4.8 × 0.25 = 1.2 blocks
            // when f = 0.5, at t = 155.
            float f = (t - LEAP_AT) / (float) LEAP;
            double arc = 4.8 * f * (1f - f);
            Vec3 at = s.leapFrom.lerp(s.landing, f).add(0, arc, 0);
            if (t == LAND_AT) {
                Vec3 look = s.victim.position().subtract(s.landing);
                // Minecraft yaw: atan2(-x, z) in degrees. The pitch of 10 tilts the view slightly
                // down.
                float yaw = (float) (Math.atan2(-look.x, look.z) * 180.0 / Math.PI);
                g.teleportTo(g.serverLevel(), s.landing.x, s.landing.y, s.landing.z, yaw, 10f);
                g.setDeltaMovement(Vec3.ZERO);
            } else {
                // The whole gap is set as this tick's motion, so the glutton follows the arc point
                // by point. fallDistance is reset so the jump itself deals no fall damage.
                g.setDeltaMovement(at.subtract(g.position()));
                g.fallDistance = 0f;
            }
            g.hurtMarked = true;
        }

        if (t == LAND_AT && !s.wrong) {
            // A player fights the bite with a QTE; a mob is bitten on schedule.
            if (s.player) {
                ServerPlayer v = (ServerPlayer) s.victim;
                int win = Qte.length(s.weight);
                GluttonyNetwork.jaws(g, GluttonyNetwork.JAWS_OPEN, win); // hanging jaws — won't close till it ends
                GluttonyNetwork.jaws(v, GluttonyNetwork.JAWS_OPEN, win);
                Qte.start(v, s.weight, w -> {
                    s.won = w;
                    // s.t is the tick the next step will see, so the exact t == s.biteAt test
                    // fires there. Setting a tick that has already passed would mean the bite
                    // never happens.
                    s.biteAt = s.t; // the bite lands on the next step
                });
            } else {
                // 174 is LAND_AT + 14, matching the 14 ticks the jaws are given here.
                s.biteAt = 174;
                GluttonyNetwork.jaws(g, GluttonyNetwork.JAWS_OPEN, 14);
            }
        }
        return false;
    }

    /** The ending beats after a full close bite. */
    private static void ending(Scene s, int t) {
        ServerPlayer g = s.glutton;
        // On the bite step since is -1, because biteT was taken from the already advanced s.t. So
        // since == 6 is seven steps after the bite tick.
        int since = t - s.biteT;

        if (!s.apart) {
            // Lying ending: the victim lies down six ticks after the bite.
            if (since == 6) {
                if (s.victim instanceof ServerPlayer p) {
                    // Held through the gochisousama and a short pause.
                    LYING.put(p.getUUID(), p.level().getGameTime() + LYING_GOCHI + GOCHISOUSAMA + 20);
                } else if (s.survives) { s.victim.setPose(Pose.SLEEPING); }
            }
            return;
        }

        if (since == 8) {
            // Apart ending: the glutton springs back from the victim.
            Vec3 away = g.position().subtract(s.victim.position());
            Vec3 flat = new Vec3(away.x, 0, away.z);
            Vec3 dir = flat.lengthSqr() > 1.0E-4d ? flat.normalize()
                    : g.getLookAngle().multiply(-1, 0, -1).normalize();
            g.setDeltaMovement(dir.x * 1.0, 0.5, dir.z * 1.0);
            g.hurtMarked = true;
            GluttonyNetwork.pose(g, "palm_recoil");
        }
        if (since == 10 && s.victim instanceof ServerPlayer p) {
            GluttonyNetwork.pose(p, "guard");
        }
        if (since == APART_LICK) GluttonyNetwork.pose(g, "lick_far");
    }

    /** A wrong lick — jaws snap shut on air, no bite, a retch. */
    private static void falseBite(Scene s) {
        ServerPlayer g = s.glutton;
        if (!s.far) {
            GluttonyNetwork.pose(g, "bite");
            GluttonyNetwork.jaws(g, GluttonyNetwork.JAWS_PARTIAL, 0);
        }
        abort(s, false); // silences the cutscene & thaws
        retch(g, s.victim);
    }

    /** The bite: the name, the memory or both go into the stomach. */
    private static void bite(Scene s) {
        ServerPlayer g = s.glutton;
        ServerLevel level = g.serverLevel();

        // A player who refuses the take ends the meal.
        if (s.victim instanceof ServerPlayer vp && !Seize.tooStrong(vp) && Seize.refuses(vp, g, "take")) {
            abort(s, false);
            return;
        }
        s.bitten = true;
        com.alvevo.authcore.api.TouchEvent.post(g, GluttonyAuthority.GLUTTONY, null,
                "take", s.victim, s.victim.position());
        s.biteT = s.t;

        // What the bite takes: the name, the memory, or both.
        int mode = Glutton.takeMode(g); // 0 random, 1 memory, 2 name
        boolean nameTaken;
        boolean memoryTaken;
        // Far takes exactly one. A player who lost the QTE loses both. Otherwise mode 1 or 2
        // decides. A player under mode 0 loses one at random, and a mob under mode 0 loses both.
        if (s.far) {
            // From afar only one is taken: by mode, or at random.
            boolean byName = mode == Glutton.TAKE_IDENTITY || (mode == Glutton.TAKE_BOTH && g.getRandom().nextBoolean());
            nameTaken = byName;
            memoryTaken = !byName;
        } else if (s.player && !s.won) {
            nameTaken = true;
            memoryTaken = true; // the victim lost the QTE: both go
        } else if (mode == Glutton.TAKE_MEMORY) {
            nameTaken = false;
            memoryTaken = true;
        } else if (mode == Glutton.TAKE_IDENTITY) {
            nameTaken = true;
            memoryTaken = false;
        } else if (s.player) {
            nameTaken = g.getRandom().nextBoolean();
            memoryTaken = !nameTaken;
        } else {
            nameTaken = true;
            memoryTaken = true;
        }
        // apart holds only for a name taken without the memory. It picks the apart ending, and
        // otherwise the lying one.
        s.apart = nameTaken && !memoryTaken;

        // The ending cutscenes.
        if (s.far) {
            for (ServerPlayer p : participants(s)) GluttonyNetwork.fxTo(p, GluttonyNetwork.FX_CURTAIN, 94f);
        } else if (s.full) {
            tryCinema(g, s.apart ? "reauthgluttony:meal_end_apart" : "reauthgluttony:meal_end_lying",
                    java.util.Map.of("victim", s.victim));
            if (s.victim instanceof ServerPlayer p) {
                tryCinema(p, s.apart ? "reauthgluttony:meal_end_apart_victim" : "reauthgluttony:meal_end_lying_victim",
                        java.util.Map.of("glutton", g));
            }
        }
        // Close bites: the jaws close, and a lick follows unless apart.
        if (!s.far) {
            GluttonyNetwork.pose(g, "bite");
            if (!s.apart) Later.after(16, () -> { if (!g.isRemoved()) GluttonyNetwork.pose(g, "lick"); });
            GluttonyNetwork.jaws(g, GluttonyNetwork.JAWS_CLOSE, 0);
            if (s.victim instanceof ServerPlayer p)
                GluttonyNetwork.jaws(p, s.won ? GluttonyNetwork.JAWS_PARTIAL : GluttonyNetwork.JAWS_CLOSE, 0);
        }

        Stomach stomach = Stomach.of(g.server);
        Stomach.Entry e = new Stomach.Entry();
        e.victim = s.victim.getUUID();
        e.name = s.name;
        e.player = s.player;
        e.type = BuiltInRegistries.ENTITY_TYPE.getKey(s.victim.getType()).toString();
        e.weight = s.weight;
        e.nameTaken = nameTaken;
        e.memoryTaken = memoryTaken;
        e.eatenAt = level.getGameTime();
        if (memoryTaken) {
            // The victim's techniques, given those the stomach already
            // holds, with the compat payload of each that has one.
            e.techniques = Techniques.from(g, s.victim, new HashSet<>(stomach.techniques().keySet()));
            for (String t : e.techniques) {
                var adapter = Compat.of(t);
                if (adapter == null) continue;
                var p = Compat.payload(s.victim, t);
                if (!p.isEmpty()) e.powers.put(t, p);
            }
            com.alvevo.gluttony.compat.ReMagicLink.ate(g, s.victim);
            // These techniques also max out the flow.
            if (e.techniques.stream().anyMatch(t -> t.equals("leaper") || t.equals("fist_king") || t.equals("ultimate_palm")))
                com.alvevo.gluttony.compat.ReMagicLink.maxFlow(g);
        }
        if (s.victim instanceof ServerPlayer p) {
            e.life = Memories.life(p);
            e.knownBy = Victims.knownOf(p);
            var skin = p.getGameProfile().getProperties().get("textures").stream().findFirst().orElse(null);
            if (skin != null) { e.skin = skin.value(); e.skinSignature = skin.signature() == null ? "" : skin.signature(); }
            e.item = Memories.save(Memories.signature(p));
            if (memoryTaken && s.frames != null) e.frames = new ArrayList<>(s.frames);
        } else {
            // A tamed mob is known by its owner.
            e.life = Soul.life(s.victim);
            if (s.victim instanceof net.minecraft.world.entity.OwnableEntity o && o.getOwnerUUID() != null)
                e.knownBy.add(o.getOwnerUUID());
        }
        s.entry = stomach.add(e);
        stomach.setBearer(g.getUUID());

        // Feed the glutton; a victim that won the QTE gives half.
        int food = s.won ? Soul.food(s.victim, s.weight) / 2 : Soul.food(s.victim, s.weight);
        Fame.feed(g, food);

        NameHunt.forgetTarget(s.victim.getUUID());

        // A player is marked eaten after ten ticks; a mob is erased or survives.
        if (s.victim instanceof ServerPlayer p) {
            // The mark waits ten ticks and is skipped if the player has left by then.
            Later.after(10, () -> { if (!p.isRemoved()) Victims.eaten(p, nameTaken, memoryTaken); });
        } else if (nameTaken && memoryTaken) {
            if (s.full) {
                // Full scene: the soul leaves toward the glutton and the
                // body goes 16 ticks later.
                s.eraseAtEnd = true;
                if (s.victim instanceof Mob m) m.setNoAi(true);
                GluttonyNetwork.fx(g, GluttonyNetwork.FX_SOUL_MIST, g.getId(), s.victim.getId(), s.victim.position(),
                        g.position(), 1f);
                level.playSound(null, s.victim.blockPosition(), SoundEvents.SOUL_ESCAPE.value(), SoundSource.PLAYERS, 1, 0.7f);
                LivingEntity gone = s.victim;
                // The delayed erase and finish (through eraseAtEnd) both check isRemoved, so the
                // body is removed only once.
                Later.after(16, () -> { if (!gone.isRemoved()) erase(gone); });
            } else erase(s.victim);
        } else {
            // Only part taken: the mob survives.
            MobSouls.eaten(s.victim, nameTaken, memoryTaken);
            s.survives = true;
        }

        // A mob's memory frames are asked for under a session id.
        if (memoryTaken && !s.player && s.victim.isAlive()) {
            int sid = Memories.expect(g, frames -> {
                if (s.entry != null && !frames.isEmpty()) {
                    s.entry.frames = new ArrayList<>(frames);
                    Stomach.of(g.server).setDirty();
                }
            });
            GluttonyNetwork.fxOnly(g, GluttonyNetwork.FX_MOB_SHOTS, s.victim.getId(), sid, s.victim.position(),
                    s.victim.position(), 1f);
        }

        if (memoryTaken) devourReel(s);

        // Ticks until the scene ends.
        int tail = s.far ? 94 : (!s.full ? 92 : (s.apart ? APART_GOCHI : LYING_GOCHI) + GOCHISOUSAMA);
        // Too big a meal: the glutton must hold a QTE or be sickened.
        if (Soul.tooBig(s.weight)) {
            // The scene is stretched by the QTE's length plus 10 ticks. The QTE itself starts 6
            // ticks after the bite.
            tail += Qte.length(1f) + 10;
            Later.after(6, () -> {
                if (!g.isAlive()) return;
                Qte.start(g, 4, 14, 1, held -> {
                    if (held) return;
                    Glutton.stun(g, 100);
                    g.addEffect(new MobEffectInstance(MobEffects.CONFUSION, 200, 0, false, false, true));
                    g.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, 60, 0, false, false, true));
                    // The loss is half of food, halved again by integer division.
                    Fame.feed(g, -food / 2);
                    g.displayClientMessage(Component.translatable("reauthgluttony.eat.too_big", s.name), true);
                    GluttonyNetwork.selfLost(g, 100);
                });
            });
        }
        s.endAt = s.t + tail;
    }

    /** Removes an eaten mob; the ender dragon is killed instead. */
    private static void erase(LivingEntity victim) {
        // The dragon is killed rather than discarded. Other mobs get their AI back first and are
        // then removed without dying.
        if (victim instanceof net.minecraft.world.entity.boss.enderdragon.EnderDragon ed) {
            ed.kill();
            return;
        }
        if (victim instanceof Mob m) m.setNoAi(false);
        victim.discard(); // removed without dying
    }

    /** The seen memory pans in through the glutton's camera. */
    private static void devourReel(Scene s) {
        if (s.entry == null) return;
        if (s.player) {
            // devourReel runs only once both s.entry and s.frames are set; whichever arrives last
            // triggers the call.
            if (s.frames == null) return; // frames not here yet; their arrival calls back in
            GluttonyNetwork.reel(s.glutton, GluttonyNetwork.REEL_DEVOUR, s.entry, s.frames);
            if (s.far && s.victim instanceof ServerPlayer p)
                GluttonyNetwork.reel(p, GluttonyNetwork.REEL_DEVOUR, s.entry, s.frames); // a far victim watches too
        } else if (s.full) {
            // Mob full scene: no footage to pan.
            GluttonyNetwork.reel(s.glutton, GluttonyNetwork.REEL_DEVOUR, s.entry, List.of());
        }
    }

    private static void finish(Scene s) {
        BY_GLUTTON.remove(s.glutton.getUUID());
        BY_VICTIM.remove(s.victim.getUUID());
        // The scene leaves both maps before the cleanup, so inMeal is already false while it runs.
        if (s.eraseAtEnd && !s.victim.isRemoved()) erase(s.victim);
        if (s.victim instanceof ServerPlayer p) LYING.remove(p.getUUID());
        if (s.survives && s.victim instanceof Mob m && !m.isRemoved()) {
            m.setNoAi(s.wasNoAi);
            m.setPose(Pose.STANDING);
        }
        if (s.full || s.scene) {
            Cinema.stop(s.glutton);
            if (s.victim instanceof ServerPlayer p && !p.isRemoved()) Cinema.stop(p);
        }
        GluttonyNetwork.jaws(s.glutton, GluttonyNetwork.JAWS_RESET, 0); // mouth closed, clean
        if (s.victim instanceof ServerPlayer p) GluttonyNetwork.jaws(p, GluttonyNetwork.JAWS_RESET, 0);
        Abilities.charge(s.glutton, GluttonyAuthority.EAT, 100, 1);
        GluttonyNetwork.state(s.glutton);
    }

    /** Ends the meal early and thaws everything. */
    static void abort(Scene s, boolean brokenByDamage) {
        BY_GLUTTON.remove(s.glutton.getUUID());
        BY_VICTIM.remove(s.victim.getUUID());
        // A mob that survived the bite gets its AI and pose back. A mob bitten whole stays without
        // AI, and a full-scene mob is erased on the next line.
        if (s.survives && s.victim instanceof Mob m && !m.isRemoved()) {
            m.setNoAi(s.wasNoAi);
            m.setPose(Pose.STANDING); // never left face-down
        }
        if (s.eraseAtEnd && !s.victim.isRemoved()) erase(s.victim);
        if (s.victim instanceof ServerPlayer p) LYING.remove(p.getUUID());
        if (s.victim instanceof Mob m2) {
            // An unbitten mob is thawed to whatever AI state it had before the meal.
            if (!s.bitten && !m2.isRemoved()) m2.setNoAi(s.wasNoAi);
        }
        if (s.full || s.scene) {
            Cinema.stop(s.glutton);
            if (s.victim instanceof ServerPlayer p) Cinema.stop(p);
        }
        if (s.victim instanceof ServerPlayer p) {
            Qte.cancel(p);
            GluttonyNetwork.jaws(p, GluttonyNetwork.JAWS_RESET, 0);
            // An unbitten player gets ten seconds of grace.
            if (!s.bitten) Victims.grace(p, 200);
        }
        Qte.cancel(s.glutton);
        GluttonyNetwork.jaws(s.glutton, GluttonyNetwork.JAWS_RESET, 0);
        if (brokenByDamage && s.glutton.isAlive()) {
            // Broken by damage: the glutton staggers and loses part of the name.
            Glutton.stun(s.glutton, 30);
            GluttonyNetwork.pose(s.glutton, "stagger");
            NameHunt.drop(s.glutton, s.victim, 0.5f);
        } else {
            GluttonyNetwork.pose(s.glutton, "");
        }
        // An aborted meal charges 60 and 0, while finish charges 100 and 1.
        Abilities.charge(s.glutton, GluttonyAuthority.EAT, 60, 0);
    }

    /** Damage to the glutton before the bite counts toward breaking the meal. */
    static void hurt(ServerPlayer g, float amount) {
        Scene s = BY_GLUTTON.get(g.getUUID());
        // Damage after the bite no longer counts, because by then the meal cannot be broken.
        if (s == null || s.bitten) return;
        s.damage += amount;
    }

    /** A player leaves: an unbitten meal they are part of is aborted. */
    static void leave(ServerPlayer g) {
        Scene s = BY_GLUTTON.get(g.getUUID());
        if (s == null) {
            s = BY_VICTIM.get(g.getUUID());
        }
        // A meal that is already bitten plays on after either side leaves. Retching always ends
        // for the one leaving.
        if (s != null && !s.bitten) abort(s, false);
        RETCHING.remove(g.getUUID());
        LYING.remove(g.getUUID());
    }

    // ---- helpers ---------------------------------------------------

    /** The glutton, and the victim if it is a player still present. */
    private static List<ServerPlayer> participants(Scene s) {
        List<ServerPlayer> out = new ArrayList<>();
        out.add(s.glutton);
        if (s.victim instanceof ServerPlayer vp && !vp.isRemoved()) out.add(vp);
        return out;
    }

    /** Cutscenes are optional — a missing one never breaks a meal. */
    private static void tryCinema(ServerPlayer g, String id, java.util.Map<String, Entity> roles) {
        try {
            Cinema.play(g, id, roles);
        } catch (RuntimeException e) {
            GluttonyMod.LOGGER.warn("[Gluttony] no cutscene {}: {}", id, e.getMessage());
        }
    }

    static void clear() {
        BY_GLUTTON.clear();
        BY_VICTIM.clear();
        RETCHING.clear();
        LYING.clear();
    }
}
