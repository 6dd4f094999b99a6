/*
 * Drives the client-side tell for one glutton's parry wind-up, with all state held in static
 * fields. start records the entity id, the clock and the wind-up length. Each tick call then
 * spawns particles at a point beside the glutton's body: they drift inward while the counter is
 * closed and burst outward once it opens. use sends at most three parry requests until three ticks
 * past the wind-up, sparks draws the impact effect, and clear stops tracking.
 */
package com.alvevo.gluttony.client;

import com.alvevo.gluttony.GluttonyConfig;
import com.alvevo.gluttony.GluttonyMod;
import com.alvevo.gluttony.GluttonyNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** Parry tell: particles gather at the glutton's hand during its wind-up and flare once the counter is open. */
final class ParryCue {
    private ParryCue() {}

    /**
     * glutton is -1 when no cue is running; start is the ClientState.clock value when the cue
     * began, and windup is its length in the same ticks.
     */
    private static int glutton = -1, start, windup, window;
    /**
     * Counts parry messages sent for the current cue; use refuses once it reaches 3.
     */
    private static int tries;
    /**
     * flared turns true the first time the counter opens, and flareAt keeps the elapsed tick of
     * that moment, so the big burst happens only once.
     */
    private static boolean flared;
    private static int flareAt;
    /**
     * Glutton position from the previous tick, used to measure its speed; null after start, so the
     * first tick reads speed 0.
     */
    private static Vec3 lastPos;

    static void start(int id, int w, int win) {
        glutton = id;
        start = ClientState.clock;
        windup = w;
        window = win;
        tries = 0;
        flared = false;
        lastPos = null;
    }

    /**
     * Points 1.3 up, 0.38 to the body's side and 0.1 forward, then jumps to 0.85 forward once t
     * reaches 0.8 (windup 20 gives elapsed 16).
     */
    private static Vec3 hand(LivingEntity g, float t) {
        float yaw = g.yBodyRot * Mth.DEG_TO_RAD;
        Vec3 fwd = new Vec3(-Mth.sin(yaw), 0, Mth.cos(yaw));
        Vec3 side = new Vec3(Mth.cos(yaw), 0, Mth.sin(yaw));
        double reach = t < 0.8f ? -0.15 : 0.6;
        return g.position().add(0, 1.3, 0).add(side.scale(0.38)).add(fwd.scale(0.25 + reach));
    }

    static void tick() {
        if (glutton < 0) return;
        Minecraft mc = Minecraft.getInstance();
        ClientLevel world = mc.level;
        if (world == null) return;
        Entity e = world.getEntity(glutton);
        int elapsed = ClientState.clock - start;
        // Ends the cue when the entity is gone or not living, or more than 3 ticks past the
        // wind-up (windup 20 gives a last tick at 23).
        if (!(e instanceof LivingEntity g) || elapsed > windup + 3) { glutton = -1; return; }
        var random = world.random;
        float t = (float) elapsed / windup;
        Vec3 p = hand(g, t);
        Entity player = mc.player;
        // With no player the distance is 99, so the counter cannot open.
        double dist = player == null ? 99 : g.distanceTo(player);
        double spd = lastPos == null ? 0 : g.position().distanceTo(lastPos);
        lastPos = g.position();
        double reachRange = GluttonyConfig.get(GluttonyConfig.PARRY_DISTANCE, 4.5);
        // Opens only while the player is within PARRY_DISTANCE (default 4.5) and the glutton moved
        // more than 0.4 blocks since the previous tick.
        boolean open = dist <= reachRange && spd > 0.4;
        if (open && !flared) { flared = true; flareAt = elapsed; }
        if (!open) {
            for (int i = 0; i < 2; i++) {
                // Closed: two particles start up to ±0.6 sideways and ±0.5 vertically, moving 0.18
                // of their offset toward the hand so they converge.
                Vec3 from = p.add((random.nextDouble() - 0.5) * 1.2,
                        (random.nextDouble() - 0.5) * 1.0, (random.nextDouble() - 0.5) * 1.2);
                Vec3 v = p.subtract(from).scale(0.18);
                world.addParticle(GluttonyMod.GLINT.get(), from.x, from.y, from.z, v.x, v.y, v.z);
            }
        } else {
            // Ten particles on the tick of first opening and three on later open ticks, spreading
            // up to ±0.09 per axis.
            int burst = elapsed == flareAt ? 10 : 3;
            for (int i = 0; i < burst; i++)
                world.addParticle(GluttonyMod.GLINT.get(), p.x, p.y, p.z,
                        (random.nextDouble() - 0.5) * 0.18, (random.nextDouble() - 0.5) * 0.18,
                        (random.nextDouble() - 0.5) * 0.18);
        }
    }

    static boolean use() {
        // Returns whether a request was sent; the glutton id goes to the server.
        if (glutton < 0 || tries >= 3) return false;
        int elapsed = ClientState.clock - start;
        if (elapsed > windup + 3) return false;
        tries++;
        GluttonyNetwork.toServer(new GluttonyNetwork.ParryMsg(glutton));
        return true;
    }

    static void sparks(double x, double y, double z, float nx, float ny, float nz, boolean weapon) {
        ClientLevel world = Minecraft.getInstance().level;
        if (world == null) return;
        var random = world.random;
        if (!weapon) {
            // Without a weapon the parry only gives off a puff of smoke.
            for (int i = 0; i < 5; i++)
                world.addParticle(ParticleTypes.POOF, x, y, z,
                        (random.nextDouble() - 0.5) * 0.05, 0.02, (random.nextDouble() - 0.5) * 0.05);
            return;
        }
        // Sparks leave at 0.25 to 0.55 along the normal, plus up to ±0.225 sideways and 0 to 0.3
        // extra upward.
        Vec3 n = new Vec3(nx, ny, nz).normalize();
        for (int i = 0; i < 16; i++) {
            Vec3 v = n.scale(0.25 + random.nextDouble() * 0.3)
                    .add((random.nextDouble() - 0.5) * 0.45, random.nextDouble() * 0.3,
                            (random.nextDouble() - 0.5) * 0.45);
            world.addParticle(GluttonyMod.SPARK.get(), x, y, z, v.x, v.y, v.z);
        }
        world.addParticle(ParticleTypes.FLASH, x, y, z, 0, 0, 0);
    }

    /**
     * Only the id is reset; start resets everything else.
     */
    static void clear() { glutton = -1; }
}
