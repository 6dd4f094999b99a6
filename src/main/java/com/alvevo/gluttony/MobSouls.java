package com.alvevo.gluttony;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.Vec3;

/**
 * Gluttony deals with mobs too.
 * <p>
 * A mob whose name was eaten is turned on by hostile kin of its own type that
 * can see it. A mob whose memory was eaten drops its target and its aggression,
 * and glances about at random. Both marks are checked against {@link Stomach}
 * and cleared once it no longer holds what was taken.
 */
final class MobSouls {

  /**
   * Both marks are boolean flags in the mob's persistent data. A missing key reads as false.
   */
  private static final String NAME = "reauthgluttony:nameEaten";
  private static final String MEMORY = "reauthgluttony:memoryEaten";

  /** Kin notice each other from this far off. */
  private static final double KIN_RANGE = 16.0;

  private MobSouls() {}

  // ---- The taking --------------------------------------------------------

  /** Mark a mob that Gluttony has bitten, in its persistent data. */
  static void eaten(LivingEntity mob, boolean name, boolean memory) {
    CompoundTag d = mob.getPersistentData();
    if (name) {
      d.m_128379_(NAME, true);
    }
    if (memory) {
      d.m_128379_(MEMORY, true);
    }
  }

  static boolean nameless(LivingEntity e) {
    return e.getPersistentData().m_128471_(NAME);
  }

  static boolean forgetful(LivingEntity e) {
    return e.getPersistentData().m_128471_(MEMORY);
  }

  // ---- The effects -------------------------------------------------------

  /** Applies the marks on the server, every tenth tick per mob. */
  static void tick(LivingEntity e) {
    if (e.m_9236_().m_5776_() || !(e instanceof Mob mob)) {
      return;
    }
    // Adding the entity id spreads mobs across the ten ticks, so each mob does this work once
    // every 10 ticks.
    if ((e.f_19797_ + e.m_19879_()) % 10 != 0) {
      return;
    }
    boolean name = nameless(e);
    boolean memory = forgetful(e);
    if (!name && !memory) {
      return;
    }

    // Notice when Gluttony has let go.
    if (e.f_19797_ % 100 == 0 && e.m_20194_() != null) {
      Stomach.Entry entry = Stomach.of(e.m_20194_()).find(e.m_20148_());
      if (name && (entry == null || (!entry.nameTaken && !entry.nameOut))) {
        e.getPersistentData().m_128473_(NAME);
      }
      if (memory && (entry == null || (!entry.memoryTaken && !entry.memoryOut))) {
        e.getPersistentData().m_128473_(MEMORY);
      }
    }

    if (memory) {
      // Runs on every pass, so a target the mob picks up again is dropped within 10 ticks.
      mob.m_6710_(null);
      mob.m_21561_(false);
      // Confused mobs glance about at random.
      if (mob.m_217043_().m_188503_(4) == 0) {
        // Looks within ±3 blocks sideways and from 1.2 below to 0.8 above the eyes.
        Vec3 at =
          mob.m_146892_().m_82520_(
            (mob.m_217043_().m_188500_() - 0.5) * 6.0,
            (mob.m_217043_().m_188500_() - 0.6) * 2.0,
            (mob.m_217043_().m_188500_() - 0.5) * 6.0);
        mob.m_21563_().m_24946_(at.f_82479_, at.f_82480_, at.f_82481_);
      }
    }

    if (name) {
      for (Mob kin : mob.m_9236_().m_6443_(Mob.class,
        mob.m_20191_().m_82400_(KIN_RANGE),
        k -> k != mob && k.m_6095_() == mob.m_6095_() && k instanceof Enemy
          && !(k instanceof Creeper) && k.m_6084_())) {
        // Hostile kin that can see a mob without a name turn on it.
        if (kin.m_5448_() != mob && kin.m_142582_(mob)) {
          // Sets the target only when it differs, so kin already on the mob are left alone.
          kin.m_6710_(mob);
        }
      }
    }
  }
}
