package com.alvevo.gluttony;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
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
    if (e instanceof Player || e.m_9236_().m_5776_() || (e.f_19797_ + e.m_19879_()) % EVERY != 0) {
      return;
    }
    // 10: a list of compound tags
    ListTag list = e.getPersistentData().m_128437_(KEY, 10);
    // Do not mark a moment close to the last one.
    if (!list.isEmpty()) {
      CompoundTag last = list.m_128728_(list.size() - 1);
      Vec3 then = new Vec3(last.m_128459_("x"), last.m_128459_("y"), last.m_128459_("z"));
      // Eyes less than 8 blocks from the last moment mark nothing.
      if (e.m_146892_().m_82554_(then) < 8.0) {
        return;
      }
    }
    mark(e);
  }

  /** Remember where this being's eyes are, and which way it is looking. */
  static void mark(LivingEntity e) {
    if (e instanceof Player || e.m_9236_().m_5776_()) {
      return;
    }
    CompoundTag d = e.getPersistentData();
    ListTag list = d.m_128437_(KEY, 10);
    Vec3 eye = e.m_146892_();
    CompoundTag m = new CompoundTag();
    m.m_128347_("x", eye.f_82479_);
    m.m_128347_("y", eye.f_82480_);
    m.m_128347_("z", eye.f_82481_);
    m.m_128350_("yaw", e.m_6080_());
    m.m_128350_("pitch", e.m_146909_());
    list.add(m);
    while (list.size() > MAX) {
      // Removing index 1 keeps the first moment forever, so the list holds it plus the latest
      // nine.
      list.remove(1); // the first moment is always kept
    }
    // Written back so that a list made for a missing key is stored.
    d.m_128365_(KEY, list);
  }

  /** The moments a being has marked, as x, y, z, yaw and pitch. */
  static List<float[]> of(LivingEntity e) {
    ListTag list = e.getPersistentData().m_128437_(KEY, 10);
    List<float[]> out = new ArrayList<>();
    for (int i = 0; i < list.size(); i++) {
      CompoundTag m = list.m_128728_(i);
      out.add(new float[]{
        (float) m.m_128459_("x"), (float) m.m_128459_("y"), (float) m.m_128459_("z"),
        m.m_128457_("yaw"), m.m_128457_("pitch")
      });
    }
    return out;
  }
}
