package com.alvevo.gluttony;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * How Gluttony comes to know the true name of a being.
 * <p>
 * <b>Remarks</b>
 * <p>
 * Letters are revealed by hits and palms, fewer against a heavier soul, and fade
 * again without contact. A palm always opens at least one letter.
 * <p>
 * A player who says their own name in chat is known in full by any Gluttony close
 * enough to hear it. Player names learned in full can be remembered.
 */
public final class NameHunt {

  /** How long after a palm the target counts as touched. */
  static final int TOUCH_TICKS = 200;

  /** Names are displayed out this far. */
  private static final double VIEW = 24.0;

  /** Most names sent at once. */
  private static final int MAX_SHOWN = 16;

  /**
   * Memory of its hunt on one target.
   *
   * <p>
   * The name is recorded, because it can change. When it changes, everything seen so
   * far is seen no more.
   */
  static final class Hunt {
    /** The name the letters belong to. */
    String name;
    /** The position in that name of each letter. */
    int[] letters;
    /** Which letters have been seen. */
    boolean[] revealed;
    /** Fractions of a letter banked toward the next one. */
    float carry;
    /** Last time it touched this target: the decay clock. */
    long lastContact;
    /** When it last lost a letter to decay. */
    long lastDecay;
    /** When it last palmed this target. */
    long touchedAt = -100000L;

    Hunt(String name, long now) {
      reset(name, now);
    }

    /** Begin again on {@code name}, with nothing revealed. */
    void reset(String name, long now) {
      this.name = name;
      this.letters = Soul.letterPositions(name);
      this.revealed = new boolean[letters.length];
      this.carry = 0;
      this.lastContact = now;
      this.lastDecay = now;
    }

    int count() {
      int n = 0;
      for (boolean b : revealed) {
        if (b) {
          n++;
        }
      }
      return n;
    }

    float fraction() {
      return letters.length == 0 ? 1.0f : (float) count() / letters.length;
    }

    boolean complete() {
      return count() >= letters.length;
    }

    /**
     * The name with its unknown letters replaced.
     *
     * <p>
     * An unknown letter becomes the NUL character, which keeps the length, so
     * the form of the name is shown and its letters are not.
     */
    String masked() {
      char[] out = name.toCharArray();
      for (int i = 0; i < letters.length; i++) {
        if (!revealed[i]) {
          out[letters[i]] = '\u0000';
        }
      }
      return new String(out);
    }
  }

  private static final Map<UUID, Map<UUID, Hunt>> HUNTS = new HashMap<>();

  private static final Random RANDOM = new Random();

  private static final String KNOWN = "reauthgluttony:knownNames";

  private NameHunt() {}

  private static Hunt hunt(ServerPlayer glutton, Entity target) {
    long now = glutton.level().getGameTime();
    String name = Soul.trueName(target);
    Hunt hunt =
      HUNTS.computeIfAbsent(glutton.getUUID(), k -> new HashMap<>()).computeIfAbsent(target.getUUID(),
        k -> new Hunt(name, now));
    if (!hunt.name.equals(name)) {
      hunt.reset(name, now);
    }
    // A custom-named non-player is known at once.
    if (target.hasCustomName() && !(target instanceof ServerPlayer)) {
      reveal(hunt, hunt.letters.length);
    }
    // A player whose name Gluttony remembers is known at once.
    if (target instanceof ServerPlayer && remembers(glutton, target.getUUID(), name)) {
      reveal(hunt, hunt.letters.length);
    }
    return hunt;
  }

  // ---- Knowing a name, not an entity -------------------------------------
  //
  // Known names are kept under the holder's PlayerPersisted tag, keyed on the
  // target's UUID.

  /** The saved names of {@code glutton}'s knowledge. */
  private static CompoundTag known(ServerPlayer glutton) {
    CompoundTag kept = glutton.getPersistentData().getCompound("PlayerPersisted");
    glutton.getPersistentData().put("PlayerPersisted", kept);
    CompoundTag names = kept.getCompound(KNOWN);
    kept.put(KNOWN, names);
    return names;
  }

  /** Whether {@code glutton} already knows {@code name} for {@code target}. */
  static boolean remembers(ServerPlayer glutton, UUID target, String name) {
    return GluttonyConfig.get(GluttonyConfig.REMEMBER_PLAYER_NAMES, true)
      && name.equals(known(glutton).getString(target.toString()));
  }

  /** Having learned a player's name for certain, keep it. */
  private static void learned(ServerPlayer glutton, Entity target, Hunt hunt) {
    if (!(target instanceof ServerPlayer)) {
      return;
    }
    if (!GluttonyConfig.get(GluttonyConfig.REMEMBER_PLAYER_NAMES, true)) {
      return;
    }
    known(glutton).putString(target.getUUID().toString(), hunt.name);
  }

  /**
   * A hit, or a palm. Reveals a share of the name's letters, scaled against the
   * target's weight: a heavier soul gives up fewer.
   */
  public static void hit(ServerPlayer glutton, LivingEntity target, boolean palm) {
    if (!Soul.conscious(target) || target == glutton) {
      return;
    }
    Hunt hunt = hunt(glutton, target);
    long now = glutton.level().getGameTime();
    hunt.lastContact = now; // contact resets the decay clock
    hunt.lastDecay = now;
    if (palm) {
      hunt.touchedAt = now;
    }
    float weight = Soul.weight(target);
    // A palm still opens at least one letter; what a heavy soul costs is how
    // many follow.
    float rate =
      (float) (palm ? GluttonyConfig.get(GluttonyConfig.NAME_PALM_REVEAL, 0.3) : GluttonyConfig.get(GluttonyConfig.NAME_HIT_REVEAL,
        0.1)).doubleValue()
        / (1.0f + weight) * (Fame.sated(glutton) ? 1.25f : 1.0f); // sated: names give more

    hunt.carry += hunt.letters.length * rate;
    if (palm && hunt.carry < 1.0f) {
      hunt.carry = 1.0f;
    }
    int gained = (int) hunt.carry;
    hunt.carry -= gained;
    boolean was = hunt.complete();
    reveal(hunt, gained);
    if (!was && hunt.complete()) {
      GluttonyNetwork.fxTo(glutton, GluttonyNetwork.FX_NAME, 1.0f);
      learned(glutton, target, hunt);
    }
  }

  private static void reveal(Hunt hunt, int letters) {
    for (int n = 0; n < letters; n++) {
      if (hunt.complete()) {
        return;
      }
      // A uniform choice of the letters still hidden.
      int hidden = hunt.letters.length - hunt.count();
      int pick = RANDOM.nextInt(hidden);
      for (int i = 0; i < hunt.revealed.length; i++) {
        if (hunt.revealed[i]) {
          continue;
        }
        if (pick-- == 0) {
          hunt.revealed[i] = true;
          break;
        }
      }
    }
  }

  /** Learns the full name at once, and says so. */
  public static void complete(ServerPlayer glutton, Entity target) {
    Hunt hunt = hunt(glutton, target);
    if (!hunt.complete()) {
      GluttonyNetwork.fxTo(glutton, GluttonyNetwork.FX_NAME, 1.0f);
    }
    reveal(hunt, hunt.letters.length);
    learned(glutton, target, hunt);
    hunt.lastContact = glutton.level().getGameTime();
  }

  /** The known fraction of {@code target}'s name. */
  public static float fraction(ServerPlayer glutton, Entity target) {
    Map<UUID, Hunt> mine = HUNTS.get(glutton.getUUID());
    Hunt hunt = mine == null ? null : mine.get(target.getUUID());
    if (hunt == null) {
      return 0;
    }
    // A changed name outdates what was learned.
    if (!hunt.name.equals(Soul.trueName(target))) {
      return 0;
    }
    return hunt.fraction();
  }

  /** Whether this target was palmed within {@link #TOUCH_TICKS}. */
  public static boolean touched(ServerPlayer glutton, Entity target) {
    Map<UUID, Hunt> mine = HUNTS.get(glutton.getUUID());
    Hunt hunt = mine == null ? null : mine.get(target.getUUID());
    return hunt != null && glutton.level().getGameTime() - hunt.touchedAt <= TOUCH_TICKS;
  }

  // ---- Forgetting --------------------------------------------------------

  /** Forget every hunt on {@code target}. */
  static void forgetTarget(UUID target) {
    for (Map<UUID, Hunt> mine : HUNTS.values()) {
      mine.remove(target);
    }
  }

  static void forget(ServerPlayer glutton) {
    HUNTS.remove(glutton.getUUID());
  }

  static void drop(ServerPlayer glutton, Entity target, float keep) {
    Map<UUID, Hunt> mine = HUNTS.get(glutton.getUUID());
    if (mine == null) {
      return;
    }
    Hunt hunt = mine.get(target.getUUID());
    if (hunt == null) {
      return;
    }
    if (keep <= 0) {
      mine.remove(target.getUUID());
      return;
    }

    int lose = Math.round(hunt.count() * (1.0f - keep));
    for (int i = 0; i < hunt.revealed.length && lose > 0; i++) {
      if (hunt.revealed[i]) {
        hunt.revealed[i] = false;
        lose--;
      }
    }
    // The target no longer counts as recently palmed.
    hunt.touchedAt = -100000;
  }

  // ---- Decay and HUD refresh ---------------------------------------------

  /** Revealed letters fade without contact; the HUD is refreshed every fifth tick. */
  static void tick(ServerPlayer glutton) {
    long now = glutton.level().getGameTime();
    int decay = GluttonyConfig.get(GluttonyConfig.NAME_DECAY_TICKS, 160);
    Map<UUID, Hunt> mine = HUNTS.get(glutton.getUUID());
    if (mine != null) {
      Iterator<Map.Entry<UUID, Hunt>> it = mine.entrySet().iterator();
      while (it.hasNext()) {
        Map.Entry<UUID, Hunt> entry = it.next();
        Hunt hunt = entry.getValue();
        // A complete name that is remembered does not fade.
        if (now - hunt.lastContact >= decay
          && !(hunt.complete() && remembers(glutton, entry.getKey(), hunt.name))) {
          if (now - hunt.lastDecay >= decay) {
            hunt.lastDecay = now;
            // Lose the last revealed letter.
            for (int i = hunt.revealed.length - 1; i >= 0; i--) {
              if (hunt.revealed[i]) {
                hunt.revealed[i] = false;
                break;
              }
            }
          }
          if (hunt.count() == 0 && now - hunt.lastContact > 1200) {
            it.remove();
          }
        }
      }
    }
    // Refresh the HUD every fifth tick.
    if (now % 5 != 0) {
      return;
    }
    GluttonyNetwork.names(glutton, visible(glutton));

  }

  /** Living things in front of the glutton, nearest first, with current masked names. */
  private static List<GluttonyNetwork.Shown> visible(ServerPlayer glutton) {
    ServerLevel level = glutton.serverLevel();
    Vec3 eye = glutton.getEyePosition();
    Vec3 look = glutton.getLookAngle();
    List<Entity> around =
      level.getEntities(glutton, new AABB(eye, eye).inflate(VIEW), Soul::conscious);
    // Nearest first, and the nearest names survive the cap.
    around.sort((a, b) -> Double.compare(a.distanceToSqr(glutton), b.distanceToSqr(glutton)));

    List<GluttonyNetwork.Shown> out = new ArrayList<>();
    Map<UUID, Hunt> mine = HUNTS.getOrDefault(glutton.getUUID(), Map.of());
    long now = glutton.level().getGameTime();
    for (Entity e : around) {
      if (out.size() >= MAX_SHOWN) {
        break;
      }
      Vec3 to = e.getEyePosition().subtract(eye);
      // Only what is in front.
      if (to.normalize().dot(look) < 0.3) {
        continue;
      }
      Hunt hunt = mine.get(e.getUUID());
      String name = Soul.trueName(e);
      // Without a current hunt, only a custom-named non-player or a remembered
      // player is known; anyone else shows no letters.
      if (hunt == null || !hunt.name.equals(name)) {
        if (e.hasCustomName() && !(e instanceof ServerPlayer) || e instanceof ServerPlayer && remembers(glutton, e.getUUID(), name)) {
          hunt = hunt(glutton, e);
        } else {
          // Show the form, not the name.
          char[] blank = name.toCharArray();
          for (int at : Soul.letterPositions(name)) {
            blank[at] = '\u0000';
          }
          out.add(new GluttonyNetwork.Shown(e.getId(), new String(blank), false, false));
          continue;
        }
      }
      out.add(new GluttonyNetwork.Shown(e.getId(), hunt.masked(), hunt.complete(), now - hunt.touchedAt <= TOUCH_TICKS));
    }
    return out;
  }

  // ---- Hearing -----------------------------------------------------------
  //
  // A player who says their own name in chat is heard, in full, by every Gluttony
  // in the same level within the configured radius.

  /** Match a chat line and reveal when the speaker's name appears in it, ignoring case. */
  static void heard(ServerPlayer speaker, String message) {
    String name = Soul.trueName(speaker);
    if (name.length() < 2 || !message.toLowerCase().contains(name.toLowerCase())) {
      return;
    }
    for (ServerPlayer glutton : speaker.server.getPlayerList().getPlayers()) {
      if (glutton == speaker || glutton.level() != speaker.level()) {
        continue;
      }
      int radius = GluttonyConfig.get(GluttonyConfig.NAME_HEAR_RADIUS, 32);
      if (GluttonyAuthority.isGluttony(glutton) && glutton.distanceTo(speaker) <= radius) {
        complete(glutton, speaker); // a heard name is full, not a letter
      }
    }
  }
}
