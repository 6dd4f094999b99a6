package com.alvevo.gluttony.client;

import com.alvevo.authcore.client.fx.CoreFx;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLivingEvent;

/** The swallow seen from outside: a cloud of mist drawn from the victim's body to the glutton's mouth,
 *  with smoke particles streaming along it. */
@EventBusSubscriber(modid = "reauthgluttony", value = Dist.CLIENT)
public final class SoulMist {
    /**
     * from is fixed when the mist starts. The victim's later movement is not followed.
     */
    private record Mist(int glutton, int victim, Vec3 from,
                        float size, int born) {
    }

    private static final List<Mist> MISTS = new ArrayList<>();

    /** Ticks in flight. */
    static final int TICKS = 14;

    private SoulMist() {
    }

    /** Starts a mist from where the victim's body currently is. */
    static void start(int glutton, int victim) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        Entity v = mc.level.getEntity(victim);
        if (v == null) return;
        // The larger of width and height sets the cloud's starting extent.
        MISTS.add(new Mist(glutton, victim, v.getBoundingBox().getCenter(),
                Math.max(v.getBbWidth(), v.getBbHeight()), ClientState.clock));
    }

    /** The victim is not rendered while its mist is in flight. */
    @SubscribeEvent
    public static void onRender(RenderLivingEvent.Pre<?, ?> e) {
        // The victim stays hidden while any of its mists is listed, which is up to TICKS + 2 ticks
        // after birth.
        for (Mist m : MISTS) {
            if (m.victim == e.getEntity().getId()) {
                e.setCanceled(true);
                return;
            }
        }
    }

    @SubscribeEvent
    public static void onTick(ClientTickEvent.Post e) {
        if (MISTS.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            // With no level, all pending mists are dropped.
            MISTS.clear();
            return;
        }
        // A mist lives 2 ticks past arrival. During those ticks t is clamped to 1, so the cloud
        // holds at the mouth.
        MISTS.removeIf(m -> ClientState.clock - m.born > TICKS + 2);

        for (Mist m : MISTS) {
            Entity gluttonEntity = mc.level.getEntity(m.glutton);
            // If the glutton is gone, the mist still hides the victim but draws nothing until it
            // expires.
            if (gluttonEntity == null) continue;
            float t = Mth.clamp((ClientState.clock - m.born) / (float) TICKS, 0f, 1f);
            // Slightly below the eyes and in front of the face.
            Vec3 mouth = gluttonEntity.getEyePosition().add(0, -0.18, 0)
                    .add(gluttonEntity.getLookAngle().scale(0.25));
            // The mist does not move toward the mouth for the first 30% of the flight, about 4 of
            // 14 ticks. Then it moves along a squared curve; for example, t = 0.65 gives 0.5,
            // which squares to 0.25.
            float pull = t < 0.3f ? 0f : (t - 0.3f) / 0.7f;
            pull *= pull;                  // eases off the body, then speeds up near the mouth
            // Rise first, then arc over toward the mouth.
            Vec3 lifted = m.from.add(0, 0.35 * Math.min(1f, t / 0.3f), 0);
            // The control point sits 0.6 above the midpoint, so the path arcs upward.
            Vec3 mid = lifted.lerp(mouth, 0.5).add(0, 0.6, 0);
            // Quadratic Bézier so the flow arcs instead of moving in a straight line.
            Vec3 a = lifted.lerp(mid, pull);
            Vec3 b = mid.lerp(mouth, pull);
            // Interpolating between the two interpolated points gives the point on the quadratic
            // curve.
            Vec3 at = a.lerp(b, pull);

            // One cloud that shrinks and thins as it nears the mouth, keyed per victim.
            float across = Mth.lerp(pull, m.size * 0.90f, 0.15f);
            float up = Mth.lerp(pull, m.size * 0.70f, 0.12f);
            float density = 0.75f * (1f - 0.60f * pull);
            // With one key per victim, each victim has a single cloud that is updated each tick.
            CoreFx.cloudHeld("reauthgluttony:mist" + m.victim, at, across, up, density, 0x2E3B36);

            // Smoke particles drifting toward the mouth.
            RandomSource r = mc.level.random;
            for (int i = 0; i < 3; i++) {
                double jx = (r.nextDouble() - 0.5) * across;
                double jy = (r.nextDouble() - 0.5) * up;
                double jz = (r.nextDouble() - 0.5) * across;
                // Particle speed grows from 0.12 at the body to 0.37 at the mouth.
                Vec3 to = mouth.subtract(at).normalize().scale(0.12 + 0.25 * pull);
                mc.level.addParticle(ParticleTypes.SMOKE, at.x + jx, at.y + jy, at.z + jz, to.x, to.y, to.z);
            }
        }
    }
}
