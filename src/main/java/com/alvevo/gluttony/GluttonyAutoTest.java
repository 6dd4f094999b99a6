/*
 * Runs a scheduled in-game self test of Gluttony for a player who logs in while the
 * gluttony.autotest system property is set. run binds the authority if needed, makes the player
 * invulnerable, then queues each step on Later at growing offsets: every catalogue technique,
 * possession, driving, essence, lunar, meal, solar and rem, and finally finish. Each step appends
 * OK, NOOP or FAIL lines to the shared REPORT, several of them from their own later callbacks, and
 * wraps its calls into the Gluttony code in a catch of Throwable so a broken step becomes a FAIL
 * line. finish prepends a summary, writes the report out and lifts the invulnerability.
 */
package com.alvevo.gluttony;

import com.alvevo.authcore.api.AutoLogs;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * In-game self test, started on login when {@code -Dgluttony.autotest} is set. Binds
 * Gluttony to the player if needed, then walks every catalogue technique, possession and
 * its drive, essence, Lunar Eclipse, the Meal, Solar Eclipse and Rem. The verdicts go to
 * the log, to chat and to {@code gluttony-autotest.txt}; {@code -Dgluttony.autotest.quit}
 * halts the server afterwards.
 */
@EventBusSubscriber(modid = "reauthgluttony")
public final class GluttonyAutoTest {
    /**
     * Gap between queued catalogue techniques; each technique's cleanup runs at STEP minus 4, so
     * its zombie is gone before the next one spawns, and possession and driving give their
     * verdicts STEP after they start.
     */
    private static final int STEP = 40;
    /**
     * Cleared at the start of each run; every step and callback appends to it until finish reads
     * it.
     */
    private static final List<String> REPORT = new ArrayList<>();

    private GluttonyAutoTest() {}

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        // Boolean.getBoolean is true only when the system property holds the text "true", ignoring
        // case.
        if (!Boolean.getBoolean("gluttony.autotest")) return;
        if (!(e.getEntity() instanceof ServerPlayer p)) return;
        // The test starts 60 after login through Later rather than inside the login event itself.
        Later.after(60, () -> run(p));
    }

    static void run(ServerPlayer p) {
        // A player not yet awakened to Gluttony gets an "auth bind" command issued at permission
        // level 4 in their name, and run tries again 60 later, repeating until isGluttony holds.
        if (!GluttonyAuthority.isGluttony(p)) {
            p.server.getCommands().performPrefixedCommand(
                    p.createCommandSourceStack().withPermission(4),
                    "auth bind " + p.getGameProfile().getName() + " " + GluttonyAuthority.GLUTTONY);
            Later.after(60, () -> run(p));
            return;
        }
        REPORT.clear();
        // Both the entity flag and the abilities flag are set, and onUpdateAbilities sends the
        // changed abilities to the client; finish undoes all three.
        p.setInvulnerable(true);
        p.getAbilities().invulnerable = true;
        p.onUpdateAbilities();

        // t is the offset of the next step, and each step gets a fixed window. With N catalogue
        // techniques they start at 0, 40, and so on up to 40(N−1), possession at 40N, driving at
        // 40N+120, essence at 40N+200, lunar at 40N+220, meal at 40N+240, solar at 40N+540, rem at
        // 40N+600 and finish at 40N+900.
        int t = 0;
        // The whole catalogue, one by one.
        List<String> ids = new ArrayList<>(Techniques.CANON.keySet());
        for (String id : ids) {
            String tech = id;
            Later.after(t, () -> technique(p, tech));
            t += STEP;
        }
        // Possession: in and out, then driving a pig.
        Later.after(t, () -> possession(p)); t += 120;
        // The window of 80 covers driving's own verdict, which comes STEP after it starts.
        Later.after(t, () -> driving(p)); t += 80;
        // Essence from an enderman.
        Later.after(t, () -> essence(p)); t += 20;
        // Lunar Eclipse fires the equipped warp.
        Later.after(t, () -> lunar(p)); t += 20;
        // The Meal, then Solar Eclipse.
        Later.after(t, () -> meal(p)); t += 300;
        // Solar starts after the meal's check at 260 has run, still inside the meal's window of
        // 300.
        Later.after(t, () -> solar(p)); t += 60;
        // Rem: to sleep, and awake again.
        Later.after(t, () -> rem(p)); t += 300;
        // Rem's checks fire at 230 and 235 within its window of 300, so every scheduled report
        // line is in before finish runs.
        Later.after(t, () -> finish(p));
    }

    // ---- Helpers --------------------------------------------------------------------

    /** Spawns a subject without AI in front of the player, level with them. */
    private static LivingEntity target(ServerPlayer p, String type, double distance) {
        ServerLevel level = p.serverLevel();
        EntityType<?> et = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(type));
        // The look vector is flattened to the horizontal and normalised, so distance is measured
        // along the ground whatever the player's pitch, and the subject is placed at the player's
        // own height.
        Vec3 look = p.getLookAngle().multiply(1, 0, 1).normalize();
        Vec3 at = p.position().add(look.scale(distance));
        Entity e = et.create(level);
        // A null from create also fails this test, so an unknown or non-living type returns null
        // and nothing is added to the level.
        if (!(e instanceof LivingEntity living)) return null;
        // A yaw of the player's yaw plus 180 turns the subject to face the player.
        living.moveTo(at.x, p.getY(), at.z, p.getYRot() + 180f, 0);
        if (living instanceof Mob mob) {
            // AI is switched off before finalizeSpawn so the subject stands still; driving
            // switches it back on for its pig.
            mob.setNoAi(true);
            mob.finalizeSpawn(level, level.getCurrentDifficultyAt(mob.blockPosition()),
                    MobSpawnType.COMMAND, null);
        }
        level.addFreshEntity(living);
        return living;
    }

    private static void technique(ServerPlayer p, String id) {
        // These four techniques get their zombie at 8 blocks, all others at 2.5.
        boolean far = id.equals("guardian_beam") || id.equals("levitation_bullet")
                || id.equals("tongue") || id.equals("sonic_boom");
        LivingEntity t = target(p, "minecraft:zombie", far ? 8 : 2.5);
        // Zero pitch makes the player look level at the subject spawned straight ahead.
        p.setXRot(0);
        try {
            boolean used = Techniques.use(p, id, 1f, null);
            // The boolean from Techniques.use separates a technique that acted (OK) from one that
            // did nothing (NOOP); an exception becomes a FAIL line and is logged with its stack
            // trace.
            REPORT.add((used ? "OK   " : "NOOP ") + id);
        } catch (Throwable ex) {
            REPORT.add("FAIL " + id + ": " + ex);
            GluttonyMod.LOGGER.error("[gluttony-autotest] {}", id, ex);
        }
        // Cleanup runs at 40 − 4 = 36, before the next technique starts at 40; the subject is
        // discarded only if it still lives, and the player is teleported to their current
        // position.
        Later.after(STEP - 4, () -> {
            if (t != null && t.isAlive()) t.discard();
            p.teleportTo(p.getX(), p.getY(), p.getZ());
        });
    }

    private static void possession(ServerPlayer p) {
        LivingEntity z = target(p, "minecraft:pig", 2.5);
        if (z == null) { REPORT.add("FAIL possession: no pig"); return; }
        try {
            // The verdict waits STEP, then the same callback makes the player leave and checks
            // that they are both outside the pig and no longer invisible.
            Possession.testEnter(p, z);
            Later.after(STEP, () -> {
                REPORT.add((Possession.inside(p) ? "OK   " : "FAIL ") + "possession in");
                Possession.leave(p, false);
                REPORT.add((!Possession.inside(p) && !p.isInvisible()
                        ? "OK   " : "FAIL ") + "possession out");
                z.discard();
            });
        } catch (Throwable ex) {
            REPORT.add("FAIL possession: " + ex);
            GluttonyMod.LOGGER.error("[gluttony-autotest] possession", ex);
        }
    }

    /** Possesses a pig on a stone floor and checks that a held input moves it. */
    private static void driving(ServerPlayer p) {
        Possession.setShared(p, false);
        // A 25x25 stone floor at y 250, with the player on it.
        ServerLevel level = p.serverLevel();
        BlockPos base = BlockPos.containing(p.getX(), 250, p.getZ());
        // The floor spans offsets −12 to 12 on both axes, 25 × 25 = 625 stone blocks at y 250
        // under the player's column; the player then stands one block above its centre block.
        for (int x = -12; x <= 12; x++) for (int z = -12; z <= 12; z++)
            level.setBlockAndUpdate(base.offset(x, 0, z), Blocks.STONE.defaultBlockState());
        p.teleportTo(base.getX() + 0.5, base.getY() + 1, base.getZ() + 0.5);
        LivingEntity pig = target(p, "minecraft:pig", 2.5);
        if (pig == null) return;
        // target spawns subjects without AI; the pig gets it back here so that held input can move
        // it.
        if (pig instanceof Mob mob) mob.setNoAi(false);
        Vec3 start = pig.position();
        try {
            Possession.testEnter(p, pig);
            // target turned the pig to the player's yaw plus 180, so this heading matches the way
            // the pig already faces.
            float back = p.getYRot() + 180f; // the heading the pig is driven on
            Later.after(2, () -> Possession.testInput(p, new Possession.Input(1f, 0f,
                    false, false, back, 0f, false), 30));
            Later.after(15, () -> {
                // A diagnostic log at 15, with the pig's speed, move control and collision state;
                // it plays no part in the verdict.
                if (pig instanceof Mob m)
                    AutoLogs.info(GluttonyMod.LOGGER, "[gluttony-autotest] pig at 15: speed={} zza={} wanted={} ground={} hcoll={} dm={}",
                            m.getSpeed(), m.zza, m.getMoveControl().hasWanted(),
                            m.onGround(), m.horizontalCollision, m.getDeltaMovement());
            });
            Later.after(STEP, () -> {
                double moved = pig.position().distanceTo(start);
                // The verdict needs the pig more than 2.5 blocks from where it spawned, measured
                // at STEP; the line also records noAi, whether the player is still inside, and
                // Possession.debug.
                REPORT.add((moved > 2.5 ? "OK   " : "FAIL ")
                        + String.format("driving a pig (moved %.1f blocks; noAi=%s inside=%s %s)",
                                moved, pig instanceof Mob m && m.isNoAi(),
                                Possession.inside(p), Possession.debug(p)));
                // Leaving and discarding come after the measurement, so the distance is taken
                // while the pig is still possessed.
                Possession.leave(p, false);
                pig.discard();
            });
        } catch (Throwable ex) {
            REPORT.add("FAIL driving: " + ex);
            GluttonyMod.LOGGER.error("[gluttony-autotest] driving", ex);
        }
    }

    private static void essence(ServerPlayer p) {
        LivingEntity ender = target(p, "minecraft:enderman", 3);
        if (ender == null) return;
        int found = 0;
        try {
            // With the warp already owned, the Leaper must turn up at least once.
            for (int i = 0; i < 100; i++)
                if (Techniques.from(p, ender, new HashSet<>(List.of("warp"))).contains("leaper")) found++;
            // Each loop makes 100 separate draws from Techniques.from, passing the owned
            // techniques as a fresh set each time; with "warp" owned, a single hit in 100 is
            // enough to pass.
            REPORT.add((found > 0 ? "OK   " : "FAIL ") + "essence: Leaper found " + found + "/100 times");
            // Without the warp, never.
            int none = 0;
            for (int i = 0; i < 100; i++)
                if (Techniques.from(p, ender, new HashSet<>()).contains("leaper")) none++;
            // Without "warp" owned, even one hit out of 100 fails the check.
            REPORT.add((none == 0 ? "OK   " : "FAIL ") + "essence: never without the warp first (" + none + ")");
        } catch (Throwable ex) {
            REPORT.add("FAIL essence: " + ex);
            GluttonyMod.LOGGER.error("[gluttony-autotest] essence", ex);
        }
        // The enderman is discarded after the try, so this also happens after an exception.
        ender.discard();
    }

    private static void meal(ServerPlayer p) {
        LivingEntity z = target(p, "minecraft:zombie", 2);
        if (z == null) return;
        // The UUID is kept up front so the stomach can be searched after the zombie entity itself
        // is gone.
        UUID id = z.getUUID();
        try {
            Meal.start(p, z);
            Later.after(260, () -> {
                // Checked at 260, inside the window of 300 that run gives the meal.
                boolean eaten = Stomach.of(p.server).find(id) != null;
                REPORT.add((eaten ? "OK   " : "FAIL ") + "meal: the zombie is in the stomach");
            });
        } catch (Throwable ex) {
            REPORT.add("FAIL meal: " + ex);
            GluttonyMod.LOGGER.error("[gluttony-autotest] meal", ex);
        }
    }

    /** Lunar Eclipse fires the equipped warp: its cooldown must be set. */
    private static void lunar(ServerPlayer p) {
        try {
            // setEquipped also clears "warp" from any other hand, so only slot 0 holds it, and
            // slot 0 is selected for Lunar.fire.
            Glutton.setEquipped(p, 0, "warp");
            Glutton.setSelected(p, 0);
            long before = Glutton.techniqueReady(p, "warp");
            Vec3 from = p.position();
            Lunar.fire(p);
            // The verdict rests only on the ready time moving later; the distance moved is
            // reported but not judged.
            boolean cooled = Glutton.techniqueReady(p, "warp") > before;
            REPORT.add((cooled ? "OK   " : "FAIL ")
                    + String.format("lunar eclipse fires the equipped warp (moved %.1f, cooldown %s)",
                    p.position().distanceTo(from), cooled));
        } catch (Throwable ex) {
            REPORT.add("FAIL lunar: " + ex);
            GluttonyMod.LOGGER.error("[gluttony-autotest] lunar", ex);
        }
    }

    /** Solar Eclipse is a mode with a clock, and a technique puts its owner's face on. */
    private static void solar(ServerPlayer p) {
        try {
            // Ending any running Solar mode and setting erosion to zero first gives press a known
            // starting state.
            Solar.end(p, false);
            Glutton.setErosion(p, 0);
            Solar.press(p);
            // left is in game ticks: passing needs more than 3000, which is 150 seconds at 20
            // ticks a second, and the message divides by 20 to show seconds.
            long left = Glutton.solarUntil(p) - p.level().getGameTime();
            REPORT.add((Solar.active(p) && left > 3000 ? "OK   " : "FAIL ")
                    + "solar is a mode (" + left / 20 + " s left)");

            // Needs a zombie technique in the stomach.
            String zombie = "mimic:minecraft:zombie";
            boolean has = Stomach.of(p.server).techniques().containsKey(zombie);
            // Without that technique the Solar mode is ended and the remaining solar checks are
            // skipped, leaving one FAIL line.
            if (!has) { REPORT.add("FAIL solar: no zombie technique in the stomach to test with"); Solar.end(p, false); return; }
            Glutton.setEquipped(p, 0, zombie);
            Glutton.setSelected(p, 0);
            LivingEntity t = target(p, "minecraft:zombie", 2.5);
            Lunar.fire(p);
            boolean worn = Glutton.transformedInto(p) != null;
            REPORT.add((worn ? "OK   " : "FAIL ") + "solar: a technique puts its owner's face on");
            // After the face check, Palm must clear transformedInto while Solar stays active.
            Palm.press(p);
            REPORT.add((Glutton.transformedInto(p) == null && Solar.active(p)
                    ? "OK   " : "FAIL ") + "solar: the palm is his own face, the mode stays");
            // The zombie stays 30 after the checks; t is null only when target could not create
            // it.
            Later.after(30, () -> { if (t != null) t.discard(); });
            Solar.end(p, false);
        } catch (Throwable ex) {
            REPORT.add("FAIL solar: " + ex);
            GluttonyMod.LOGGER.error("[gluttony-autotest] solar", ex);
        }
    }

    /** Eaten: spectator, the body left behind, and the way back. */
    private static void rem(ServerPlayer p) {
        try {
            GameType before = p.gameMode.getGameModeForPlayer();
            Victims.eaten(p, true, true);
            // The sleep checks run 230 later: the player must be a spectator, with at least one
            // RemBody within 64 blocks of the player's bounding box.
            Later.after(230, () -> {
                boolean spectator = p.isSpectator();
                boolean body = !p.serverLevel()
                        .getEntitiesOfClass(RemBody.class, p.getBoundingBox().inflate(64)).isEmpty();
                REPORT.add((spectator && body ? "OK   " : "FAIL ")
                        + "rem: asleep in spectator (" + spectator + "), body left (" + body + ")");
                // restore runs in the same callback, and 5 later the body must be gone and the
                // game mode equal to the one saved before eaten.
                Victims.restore(p, true, true, List.of());
                Later.after(5, () -> {
                    boolean bodyGone = p.serverLevel()
                            .getEntitiesOfClass(RemBody.class, p.getBoundingBox().inflate(64)).isEmpty();
                    boolean back = p.gameMode.getGameModeForPlayer() == before;
                    REPORT.add((bodyGone && back ? "OK   " : "FAIL ")
                            + "rem: woken, body gone (" + bodyGone + "), mode back (" + back + ")");
                });
            });
        } catch (Throwable ex) {
            REPORT.add("FAIL rem: " + ex);
            GluttonyMod.LOGGER.error("[gluttony-autotest] rem", ex);
        }
    }

    private static void finish(ServerPlayer p) {
        // FAIL lines are counted before the summary goes in at index 0; if the player is no longer
        // Gluttony, the summary gets a "(not Gluttony!)" prefix.
        long fails = REPORT.stream().filter(l -> l.startsWith("FAIL")).count();
        REPORT.add(0, (GluttonyAuthority.isGluttony(p) ? "" : "(not Gluttony!) ")
                + (fails == 0 ? "RESULT: ALL OK" : "RESULT: " + fails + " FAILED"));
        // The report goes to the log, to chat and to a file.
        for (String l : REPORT) {
            AutoLogs.info(GluttonyMod.LOGGER, "[gluttony-autotest] {}", l);
            AutoLogs.chat(p, Component.literal("[autotest] " + l));
        }
        try {
            // The relative path resolves against the server's working directory; a failed write
            // only logs a warning.
            Files.write(Path.of("gluttony-autotest.txt"), REPORT);
        } catch (Exception ex) {
            GluttonyMod.LOGGER.warn("[gluttony-autotest] report not written: {}", ex.getMessage());
        }
        p.setInvulnerable(false);
        // Abilities invulnerability returns to what the game mode grants: on in creative or
        // spectator, off otherwise.
        p.getAbilities().invulnerable = p.isCreative() || p.isSpectator();
        p.onUpdateAbilities();
        // halt(false) stops the server only when the quit property is also set.
        if (Boolean.getBoolean("gluttony.autotest.quit")) p.getServer().halt(false);
    }
}
