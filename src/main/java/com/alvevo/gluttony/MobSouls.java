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
      d.putBoolean(NAME, true);
    }
    if (memory) {
      d.putBoolean(MEMORY, true);
    }
  }

  static boolean nameless(LivingEntity e) {
    return e.getPersistentData().getBoolean(NAME);
  }

  static boolean forgetful(LivingEntity e) {
    return e.getPersistentData().getBoolean(MEMORY);
  }

  // ---- The effects -------------------------------------------------------

  /** Applies the marks on the server, every tenth tick per mob. */
  static void tick(LivingEntity e) {
    if (e.level().isClientSide() || !(e instanceof Mob mob)) {
      return;
    }
    // Adding the entity id spreads mobs across the ten ticks, so each mob does this work once
    // every 10 ticks.
    if ((e.tickCount + e.getId()) % 10 != 0) {
      return;
    }
    boolean name = nameless(e);
    boolean memory = forgetful(e);
    if (!name && !memory) {
      return;
    }

    // Notice when Gluttony has let go.
    if ((e.tickCount + e.getId()) % 100 == 0 && e.getServer() != null) {
      Stomach.Entry entry = Stomach.of(e.getServer()).find(e.getUUID());
      if (name && (entry == null || (!entry.nameTaken && !entry.nameOut))) {
        e.getPersistentData().remove(NAME);
      }
      if (memory && (entry == null || (!entry.memoryTaken && !entry.memoryOut))) {
        e.getPersistentData().remove(MEMORY);
      }
    }

    if (memory) {
      // Runs on every pass, so a target the mob picks up again is dropped within 10 ticks.
      mob.setTarget(null);
      mob.setAggressive(false);
      // Confused mobs glance about at random.
      if (mob.getRandom().nextInt(4) == 0) {
        // Looks within ±3 blocks sideways and from 1.2 below to 0.8 above the eyes.
        Vec3 at =
          mob.getEyePosition().add(
            (mob.getRandom().nextDouble() - 0.5) * 6.0,
            (mob.getRandom().nextDouble() - 0.6) * 2.0,
            (mob.getRandom().nextDouble() - 0.5) * 6.0);
        mob.getLookControl().setLookAt(at.x, at.y, at.z);
      }
    }

    if (name) {
      for (Mob kin : mob.level().getEntitiesOfClass(Mob.class,
        mob.getBoundingBox().inflate(KIN_RANGE),
        k -> k != mob && k.getType() == mob.getType() && k instanceof Enemy
          && !(k instanceof Creeper) && k.isAlive())) {
        // Hostile kin that can see a mob without a name turn on it.
        if (kin.getTarget() != mob && kin.hasLineOfSight(mob)) {
          // Sets the target only when it differs, so kin already on the mob are left alone.
          kin.setTarget(mob);
        }
      }
    }
  }
}
