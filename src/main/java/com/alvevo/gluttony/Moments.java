package com.alvevo.gluttony;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Moments, for beings other than players.
 * <p>
 * A moment is a place, and the direction someone was looking, marked to the
 * being itself in its persistent data.
 * <p>
 * A moment is kept only when its holder has moved some distance: standing still
 * records nothing but where you stand.
 */
final class Moments {

  static final String KEY = "reauthgluttony:moments";
  private static final int MAX = 10;

  /** Mark a moment this often. */
  private static final int EVERY = 600;

  private Moments() {}

  static void tick(LivingEntity e) {
    // Players are skipped and the client does nothing. Adding the entity id spreads the work, so
    // each being is checked once every 600 ticks.
    if (e instanceof Player || e.level().isClientSide() || (e.tickCount + e.getId()) % EVERY != 0) {
      return;
    }
    ListTag list = e.getPersistentData().getList(KEY, Tag.TAG_COMPOUND);
    // Do not mark a moment close to the last one.
    if (!list.isEmpty()) {
      CompoundTag last = list.getCompound(list.size() - 1);
      Vec3 then = new Vec3(last.getDouble("x"), last.getDouble("y"), last.getDouble("z"));
      // Eyes less than 8 blocks from the last moment mark nothing.
      if (e.getEyePosition().distanceTo(then) < 8.0) {
        return;
      }
    }
    mark(e);
  }

  /** Remember where this being's eyes are, and which way it is looking. */
  static void mark(LivingEntity e) {
    if (e instanceof Player || e.level().isClientSide()) {
      return;
    }
    CompoundTag d = e.getPersistentData();
    ListTag list = d.getList(KEY, Tag.TAG_COMPOUND);
    Vec3 eye = e.getEyePosition();
    CompoundTag m = new CompoundTag();
    m.putDouble("x", eye.x);
    m.putDouble("y", eye.y);
    m.putDouble("z", eye.z);
    m.putFloat("yaw", e.getYHeadRot());
    m.putFloat("pitch", e.getXRot());
    list.add(m);
    while (list.size() > MAX) {
      // Removing index 1 keeps the first moment forever, so the list holds it plus the latest
      // nine.
      list.remove(1); // the first moment is always kept
    }
    // Written back so that a list made for a missing key is stored.
    d.put(KEY, list);
  }

  /** The moments a being has marked, as x, y, z, yaw and pitch. */
  static List<float[]> of(LivingEntity e) {
    ListTag list = e.getPersistentData().getList(KEY, Tag.TAG_COMPOUND);
    List<float[]> out = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      CompoundTag m = list.getCompound(i);
      out.add(new float[]{
        (float) m.getDouble("x"), (float) m.getDouble("y"), (float) m.getDouble("z"),
        m.getFloat("yaw"), m.getFloat("pitch")
      });
    }
    return out;
  }
}
