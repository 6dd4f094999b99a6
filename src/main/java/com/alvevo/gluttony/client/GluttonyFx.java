/*
 * Turns each incoming Gluttony effect message into client visuals by calling the shared CoreFx
 * layer, and keeps multi-tick effects alive through a list of running tasks. accept switches on
 * the message kind: one-shot effects are fired at once, while lasting ones are registered through
 * run, which pairs the callback with an age counter starting at zero. On every client tick, onTick
 * first applies a fame-based vignette, then calls each task with its current age and drops any
 * task that returns false or throws. When no level is loaded the task list is emptied, so queued
 * effects don't carry over between worlds. Several effects are shown only to the local player
 * whose entity id matches the message's a or b id.
 */
package com.alvevo.gluttony.client;

import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.gluttony.GluttonyNetwork;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;

/**
 * Client-side effects for Gluttony.
 *
 * <p>Each {@link GluttonyNetwork.FxMsg} is turned into screen and world effects
 * through the shared {@link CoreFx} layer. Effects that last longer than one
 * tick are queued as running tasks and advanced on every client tick until
 * they report that they are done.
 */
@EventBusSubscriber(value = Dist.CLIENT, modid = "reauthgluttony")
public final class GluttonyFx {
  /**
   * Shared palette as 0xRRGGBB values; package-private, so other classes in this package can use
   * them too.
   */
  static final int EMERALD = 0x2FBF71;
  static final int EYE = 0xD9D35A;
  static final int BLOOD = 0x8E1B24;
  static final int BONE = 0xE9E1CF;
  static final int MOUTH = 0x12030A;

  /**
   * Called once per client tick with the ticks elapsed since it was queued, 0 on the first call;
   * returning true keeps it for the next tick.
   */
  private interface Running {
    boolean tick(int age);
  }

  /**
   * age is a one-element array so the counter can be bumped in place while the record's components
   * stay final.
   */
  private record Task(Running run, int[] age) {
  }

  private static final List<Task> RUNNING = new ArrayList<>();

  private GluttonyFx() {
  }

  /**
   * Only queues the task; its first call comes from the next onTick, not from here.
   */
  private static void run(Running r) {
    RUNNING.add(new Task(r, new int[] { 0 }));
  }

  @SubscribeEvent
  public static void onTick(ClientTickEvent.Post event) {
    // Tasks hold entities and positions from the level they were made in, so they are discarded
    // once that level is gone.
    if (Minecraft.getInstance().level == null) {
      RUNNING.clear();
      return;
    }
    // Low fame: a pulsing blood-red vignette, stronger the lower the fame.
    if (ClientState.fame >= 0 && ClientState.fame < 15) {
      // Clamping the sine at 0 leaves the negative half of each cycle dark, and the sixth power
      // sharpens the positive half into a short beat; at 0.12 per clock step one cycle spans about
      // 52 steps.
      float beat = (float) Math.pow(Math.max(0, Math.sin(ClientState.clock * 0.12)), 6) ;
      // hunger is 1 at fame 0 and 1/15 at fame 14; the peak strength is 0.5 at fame 0 and 0.5 *
      // 0.2 = 0.1 at fame 12.
      float hunger = (15 - ClientState.fame) / 15.0F;
      CoreFx.sustain("reauthgluttony:starving",
          (t, s, passes) -> s.addVignette(BLOOD, (0.15F + 0.35F * beat) * hunger));
    }
    Iterator<Task> it = RUNNING.iterator();
    while (it.hasNext()) {
      Task t = it.next();
      boolean more;
      try {
        // The age is passed before it is incremented, so a task sees 0, 1, 2 and so on; a task
        // returning age < 8 is called for ages 0 through 8, nine times in all.
        more = t.run().tick(t.age()[0]++);
      } catch (RuntimeException e) {
        more = false;
      }
      if (!more) {
        it.remove();
      }
    }
  }

  /**
   * Returns null for a negative id or when no level is loaded, and getEntity also gives null for
   * an unknown id, so every caller checks the result.
   */
  private static Entity entity(int id) {
    ClientLevel level = Minecraft.getInstance().level;
    return level != null && id >= 0 ? level.getEntity(id) : null;
  }

  private static boolean me(int id) {
    LocalPlayer p = Minecraft.getInstance().player;
    // False when no local player exists, so player-only effects are then skipped.
    return p != null && p.getId() == id;
  }

  static void accept(GluttonyNetwork.FxMsg m) {
    // power means different things per kind: a duration in ticks, a sign that picks a colour or
    // branch, or a size.
    Vec3 at = new Vec3(m.x(), m.y(), m.z());
    Vec3 to = new Vec3(m.x2(), m.y2(), m.z2());
    float p = m.power();
    switch (m.kind()) {
      // An arc from start to end, with fading refraction marks at both ends.
      case GluttonyNetwork.FX_LEAPER -> {
        // Three control points, each about a block above the ground, with the midpoint 0.1 higher
        // for a slight arch.
        CoreFx.trail(List.of(at.add(0, 1, 0), at.lerp(to, 0.5).add(0, 1.1, 0), to.add(0, 1, 0)),
            0.08F, EMERALD, 0.7F, 6);
        // Adding the clock gives overlapping leaps by the same entity separate refraction keys.
        String id = "reauthgluttony:leap" + m.a() + "_" + ClientState.clock;
        run(age -> {
          // f goes from 1 at age 0 to 0 at age 8, the last call, so both marks fade out fully.
          float f = 1.0F - age / 8.0F;
          CoreFx.refractionAt(id + "a", () -> at, 0.7F, 2.0F, 0.9F * f);
          CoreFx.refractionAt(id + "b", () -> to, 0.7F, 2.0F, 0.6F * f);
          return age < 8;
        });
        if (me(m.a())) {
          CoreFx.aberration(0.35F, 5);
        }
      }
      // Only the two players involved see the impact.
      case GluttonyNetwork.FX_FIST_KING -> {
        if (me(m.a()) || me(m.b())) {
          CoreFx.impact(0, 2, at);
        }
      }
      case GluttonyNetwork.FX_ULTIMATE_PALM -> {
        if (me(m.a()) || me(m.b())) {
          CoreFx.impact(1, 2, at);
        }
        if (me(m.b())) {
          CoreFx.zoomBlur(0.6F, 8);
        }
        CoreFx.shockwave(at, 5, 0xB8AE98, 0.9F, 14);
      }
      // A bone-white crescent swept in front of the caster's gaze.
      case GluttonyNetwork.FX_TWIN_CUT -> {
        Entity g = entity(m.a());
        if (g == null) {
          return;
        }
        Vec3 eye = g.getEyePosition();
        Vec3 look = g.getLookAngle();
        // A horizontal vector at right angles to the gaze; a positive power sweeps to one side,
        // zero or negative to the other.
        Vec3 side = new Vec3(-look.z, 0, look.x).normalize().scale(p > 0 ? 1 : -1);
        List<Vec3> arc = new ArrayList<>();
        for (int i = 0; i <= 4; i++) {
          // i = 0..4 gives a = -1, -0.5, 0, 0.5, 1; the middle point sits 1.7 blocks out and the
          // ends 1.4, while the height runs from +0.35 to -0.35.
          double a = -1 + i / 2.0; // -1..1 across the sweep
          arc.add(eye.add(look.scale(1.4 + 0.3 * (1 - Math.abs(a))))
              .add(side.scale(a * 0.9))
              .add(0, -a * 0.35, 0));
        }
        CoreFx.trail(arc, 0.07F, BONE, 0.9F, 4);
      }
      case GluttonyNetwork.FX_BEAST -> {
        // Power rounded to the vignette's length; for example 40.4 gives 40, so the task runs for
        // ages 0 to 40.
        int ticks = Math.round(p);
        CoreFx.quake(at, 2.5F, BLOOD, 0.5F, 12);
        if (me(m.a())) {
          run(age -> {
            CoreFx.sustain("reauthgluttony:beast", (t, s, passes) -> s.addVignette(BLOOD, 0.35F));
            return age < ticks;
          });
        }
      }
      // A cloud held around the gripped entity; the gripped player's view desaturates.
      case GluttonyNetwork.FX_SNOW_GRIP -> {
        int ticks = Math.round(p);
        // Looked up once, when the message arrives; if it is missing, the task still lasts its
        // full span but draws no cloud.
        Entity held = entity(m.b());
        run(age -> {
          if (held != null) {
            CoreFx.cloudHeld("reauthgluttony:grip" + m.b(),
                held.position().add(0, held.getBbHeight() * 0.5, 0), 0.8F, 0.6F, 0.35F, 0xF2F4F8);
          }
          return age < ticks;
        });
        if (me(m.b())) {
          CoreFx.desaturate(0.45F, ticks);
        }
      }
      // The world turns grey; only the glowing entities keep their colour.
      case GluttonyNetwork.FX_VISAGES -> {
        int ticks = Math.round(p);
        run(age -> {
          CoreFx.sustain("reauthgluttony:visages", (t, s, passes) -> s.desaturate += 0.65F);
          // The glowing set is read on every tick, so entities added or removed while the effect
          // lasts are picked up.
          for (int id : ClientState.glowing.keySet()) {
            CoreFx.keepInColour(entity(id));
          }
          return age < ticks;
        });
      }
      // The quake size is the power, but never below 3.
      case GluttonyNetwork.FX_COMPACTOR -> CoreFx.quake(at, Math.max(3, p), 0x6B4A2E, 0.9F, 16);
      case GluttonyNetwork.FX_ESSENCE -> {
        CoreFx.burn(0xFFE9C0, 0.45F, 40);
        CoreFx.bloom(0.8F, 40);
      }
      case GluttonyNetwork.FX_SONIC -> {
        CoreFx.trail(List.of(at, at.lerp(to, 0.33), at.lerp(to, 0.66), to), 0.35F, 0x29DFEB,
            1.0F, 9);
        if (me(m.a())) {
          CoreFx.zoomBlur(0.8F, 8);
        }
        if (me(m.b())) {
          CoreFx.impact(4, 2, null);
        }
      }
      // A beam from the caster's eyes to the target that thickens over time.
      case GluttonyNetwork.FX_BEAM -> {
        int ticks = Math.round(p);
        // Both entities are resolved once; the task ends early as soon as either of them is no
        // longer alive.
        Entity g = entity(m.a());
        Entity target = entity(m.b());
        if (g == null || target == null) {
          return;
        }
        String id = "reauthgluttony:beam" + m.a();
        run(age -> {
          if (!g.isAlive() || !target.isAlive()) {
            return false;
          }
          // f ramps from 0 to 1 over the duration; with 20 ticks, age 10 gives f = 0.5 and a width
          // of 0.11, and the colour switches to EYE from age 17, where f reaches 0.85.
          float f = Math.min(1, (float) age / ticks);
          Vec3 a = g.getEyePosition(CoreFx.partial()).subtract(0, 0.2, 0);
          Vec3 b = target.getBoundingBox().getCenter();
          CoreFx.trailHeld(id, List.of(a, a.lerp(b, 0.5), b),
              0.05F + 0.12F * f, f < 0.85F ? 0x5FD7C8 : EYE, 0.5F + 0.6F * f);
          // Fires once, on the last call, and only for the caster or the target.
          if (age == ticks && (me(m.b()) || me(m.a()))) {
            CoreFx.flash(0xC8FFF2, 0.35F, 6);
          }
          return age < ticks;
        });
      }
      case GluttonyNetwork.FX_ROAR -> {
        if (Minecraft.getInstance().player != null
            && Minecraft.getInstance().player.position().distanceTo(at) < 5) {
          CoreFx.zoomBlur(0.7F, 10);
        }
      }
      case GluttonyNetwork.FX_BURST -> {
        // The radius scales with the power but never drops below 3 (5 * 0.6).
        CoreFx.shockwave(at, 5 * Math.max(0.6F, p), 0x6A4A30, 1.0F, 16);
        if (Minecraft.getInstance().player != null
            && Minecraft.getInstance().player.position().distanceTo(at) < 16) {
          CoreFx.flash(0xFFF2D8, 0.5F, 8);
          CoreFx.bloom(1.0F, 12);
        }
      }
      case GluttonyNetwork.FX_SLAM -> {
        // A negative power selects the orange colour, otherwise green.
        CoreFx.quake(at, 3.5F, p < 0 ? 0xFF6A20 : 0x7BD36A, 0.8F, 12);
      }
      case GluttonyNetwork.FX_WING -> {
        if (Minecraft.getInstance().player != null
            && Minecraft.getInstance().player.position().distanceTo(at) < 7) {
          CoreFx.zoomBlur(0.6F, 10);
        }
      }
      case GluttonyNetwork.FX_TONGUE -> Tongue.start(m.a(), m.b());
      case GluttonyNetwork.FX_INKED -> CoreFx.vignette(0x050206, 0.95F, Math.round(p));
      case GluttonyNetwork.FX_LUNAR -> CoreFx.vignette(0x0B2A1A, 0.3F, 10);
      case GluttonyNetwork.FX_SOLAR -> {
        if (me(m.a())) {
          CoreFx.vignette(0x2A0C0A, 0.3F, 20);
        }
      }
      case GluttonyNetwork.FX_POSSESS_IN -> {
        CoreFx.zoomBlur(1.0F, 10);
        CoreFx.vignette(EMERALD, 0.45F, 16);
      }
      case GluttonyNetwork.FX_POSSESS_OUT -> CoreFx.burn(0xF0FFF4, 0.35F, 20);
      case GluttonyNetwork.FX_PARRY -> {
        if (me(m.a()) || me(m.b())) {
          // A positive power plays the golden burst with sparks and speed lines; zero or negative
          // gives a plain white flash with aberration.
          if (p > 0) {
            CoreFx.flash(0xFFE27A, 0.35F, 4);
            CoreFx.impact(1, 1, at);
            CoreFx.basic(8, 1.0F, 0, 0, 0, 0.5F, at, 10);
            // This burst gets a random rotation in [0, π) each time.
            CoreFx.basic(6, 0.7F, 0, 0, (float) (Math.random() * Math.PI), 0, at, 6);
            CoreFx.speedLines(0.5F, 0xFFD23A, 6);
          } else {
            CoreFx.flash(0xFFFFFF, 0.3F, 4);
            CoreFx.aberration(0.6F, 8);
          }
        }
      }
      case GluttonyNetwork.FX_NAME -> {
        CoreFx.flash(EMERALD, 0.18F, 6);
        CoreFx.vignette(EYE, 0.25F, 8);
      }
      // Veins on screen plus a waving vignette, aberration and blur.
      case GluttonyNetwork.FX_RETCH -> {
        int ticks = Math.round(p);
        EyeVeins.start(ticks, 16);
        run(age -> {
          // wave swings between 0 and 1 with a period of about 18 ticks (2π / 0.35).
          float wave = (float) Math.sin(age * 0.35) * 0.5F + 0.5F;
          CoreFx.sustain("reauthgluttony:retch", (t, s, passes) -> {
            s.addVignette(0x4A5A10, 0.35F + 0.15F * wave);
            s.aberration += 0.25F + 0.35F * wave;
            s.zoomBlur += 0.08F * wave;
          });
          return age < ticks;
        });
      }
      case GluttonyNetwork.FX_SATED -> {
        CoreFx.bloom(0.6F, 30);
        CoreFx.vignette(0x5A1620, 0.3F, 30);
      }
      case GluttonyNetwork.FX_LICK -> NameOverlay.pulse();
      // A short trail beside the caster's eye, skipped for the caster in first person.
      case GluttonyNetwork.FX_EYE -> {
        Entity g = entity(m.a());
        if (g == null) {
          return;
        }
        if (me(m.a()) && Minecraft.getInstance().options.getCameraType().isFirstPerson()) {
          return;
        }
        String id = "reauthgluttony:eye" + m.a();
        // Shared across all calls of this task: each tick appends the newest point and drops the
        // oldest past six, so the trail follows the last six eye positions and is drawn from age
        // 1, once two points exist.
        List<Vec3> trail = new ArrayList<>();
        run(age -> {
          if (!g.isAlive()) {
            return false;
          }
          Vec3 look = g.getViewVector(1.0F);
          Vec3 side = new Vec3(-look.z, 0, look.x).normalize();
          trail.add(g.getEyePosition().add(look.scale(0.3)).add(side.scale(-0.12)));
          if (trail.size() > 6) {
            trail.remove(0);
          }
          if (trail.size() >= 2) {
            CoreFx.trailHeld(id, trail, 0.035F, 0x7DFFB0, 1.0F);
          }
          return age < 10;
        });
      }
      case GluttonyNetwork.FX_CURTAIN -> Curtain.start(Math.round(p));
      // Fades in, with two short pulses peaking around ticks 6 and 18.
      case GluttonyNetwork.FX_FAR_LICK -> {
        int ticks = Math.round(p);
        run(age -> {
          // Two bell curves 3 ticks wide centred on ages 6 and 18; at age 6 lick is about 1, and
          // by age 12 it has fallen to about e^-4, roughly 0.02.
          float lick = (float) (Math.exp(-Math.pow((age - 6) / 3.0, 2))
              + Math.exp(-Math.pow((age - 18) / 3.0, 2)));
          // Reaches full strength at age 8 and holds there.
          float in = Math.min(1, age / 8.0F);
          CoreFx.sustain("reauthgluttony:far_lick", (t, s, passes) -> {
            s.desaturate += 0.6F * in;
            s.grain += 0.2F * in;
            s.addVignette(0x3A0408, 0.35F * in + 0.3F * lick);
            s.aberration += 0.35F * lick;
            s.zoomBlur += 0.12F * lick;
          });
          return age < ticks;
        });
      }
      // A growing, fading cloud; the sign of the power picks its colour.
      case GluttonyNetwork.FX_INK_CLOUD -> {
        // The absolute value keeps the duration positive when a negative power is used only to
        // choose the colour.
        int ticks = Math.abs(Math.round(p));
        int rgb = p < 0F ? 0x0A2A2E : 0x050507;
        run(age -> {
          // left falls from 1 to 0 over the duration while the cloud's first size grows 0.04 per
          // tick; with 50 ticks it ends at 3.5 + 2.0 = 5.5.
          float left = 1.0F - (float) age / ticks;
          CoreFx.cloudHeld("reauthgluttony:ink", at, 3.5F + age * 0.04F, 2.2F, 0.95F * left, rgb);
          return age < ticks;
        });
      }
      case GluttonyNetwork.FX_MOB_SHOTS -> MobShots.request(m.a(), m.b());
      case GluttonyNetwork.FX_SOUL_MIST -> SoulMist.start(m.a(), m.b());
      // Unknown kinds are ignored.
      default -> {
      }
    }
  }

}
