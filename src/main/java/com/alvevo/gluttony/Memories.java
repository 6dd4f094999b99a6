package com.alvevo.gluttony;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PotionItem;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

/**
 * Collects and summarises another player's memory frames on demand.
 * <p>
 * The player's client is the sole source of the frames; the server asks it for
 * them and reassembles the chunks. The summary in {@link #life} comes from
 * ordinary server-side statistics.
 * <p>
 * Collection is bounded twice over. Each frame is kept only if it is under a
 * byte budget, and the total kept per request is capped, so a client cannot
 * grow the heap without limit.
 */
public final class Memories {

  /**
   * Both the highest frame index accepted (0 to 15) and the most whole frames one request keeps.
   */
  static final int MAX_FRAMES = 16;

  /** Largest accepted frame, in bytes. */
  private static final int MAX_FRAME_BYTES = 64 * 1024;

  /** Largest accepted total per request. */
  private static final int MAX_TOTAL_BYTES = 640 * 1024;

  /** Stands in parts for a frame already thrown away. */
  private static final ByteArrayOutputStream DROPPED = new ByteArrayOutputStream();

  /** How long to wait for the client before giving up. */
  private static final int WAIT_TICKS = 10 * 20;

  /**
   * One pending request. Only whole frames go in frames. parts holds frames still being assembled,
   * keyed by frame index. bytes counts every chunk that passes the first checks, including chunks
   * of frames later dropped.
   */
  private static final class Collect {
    final int session;
    final List<byte[]> frames = new ArrayList<>();
    final Map<Integer, ByteArrayOutputStream> parts = new HashMap<>();
    final Consumer<List<byte[]>> done;
    final long deadline;
    int bytes;

    Collect(int session, Consumer<List<byte[]>> done, long deadline) {
      this.session = session;
      this.done = done;
      this.deadline = deadline;
    }
  }

  /**
   * Holds at most one request per player, keyed by UUID, so a new request replaces the old one.
   */
  private static final Map<UUID, Collect> COLLECTING = new HashMap<>();
  private static int nextSession = 1;

  private Memories() {}

  /**
   * Ask {@code victim}'s client for their frames, and call {@code done} with them
   * once they arrive, the wait runs out, or the request is replaced.
   * <p>
   * A replaced request is still handed the frames it had collected.
   */
  static void request(ServerPlayer victim, Consumer<List<byte[]>> done) {
    // Each request gets a fresh session number, so chunks sent for a replaced request fail the
    // session check and are ignored.
    int session = nextSession++;
    Collect old =
      COLLECTING.put(victim.getUUID(),
        new Collect(session, done, victim.level().getGameTime() + WAIT_TICKS));
    if (old != null) {
      old.done.accept(old.frames);
    }
    GluttonyNetwork.requestMemories(victim, session);
  }

  /**
   * Register interest in the next upload from {@code from}, without soliciting one.
   */
  static int expect(ServerPlayer from, Consumer<List<byte[]>> done) {
    int session = nextSession++;
    Collect old =
      COLLECTING.put(from.getUUID(),
        new Collect(session, done, from.level().getGameTime() + WAIT_TICKS));
    if (old != null) {
      old.done.accept(old.frames);
    }
    return session;
  }

  /** A chunk of one frame from the client. */
  static void chunk(ServerPlayer from, int session, int frame, int part, int parts, byte[] data) {
    Collect c = COLLECTING.get(from.getUUID());
    // A chunk for an unknown or replaced session is dropped without touching any state.
    if (c == null || c.session != session) {
      return;
    }
    // A frame may have 1 to 8 parts. The part index is not range-checked; chunks are joined in
    // arrival order.
    if (frame < 0 || frame >= MAX_FRAMES || parts <= 0 || parts > 8) {
      return;
    }
    if (c.frames.size() >= MAX_FRAMES) {
      return;
    }
    // The total is counted before the per-frame check, so a rejected chunk still uses up budget.
    // Passing 640 KiB (655360 bytes) closes the request with only the whole frames.
    c.bytes += data.length;
    if (c.bytes > MAX_TOTAL_BYTES) {
      finish(from.getUUID(), c);
      return;
    }
    ByteArrayOutputStream buf = c.parts.computeIfAbsent(frame, k -> new ByteArrayOutputStream());
    // A frame over 64 KiB (65536 bytes) is thrown away. Its index stays marked, so its later
    // chunks are thrown away too.
    if (buf == DROPPED || buf.size() + data.length > MAX_FRAME_BYTES) {
      c.parts.put(frame, DROPPED);
      return;
    }
    buf.writeBytes(data);
    // Only the chunk whose part equals parts - 1 completes a frame.
    if (part == parts - 1) {
      c.parts.remove(frame);
      c.frames.add(buf.toByteArray());
    }
  }

  /** The client says it has sent everything it kept. */
  static void finished(ServerPlayer from, int session) {
    Collect c = COLLECTING.get(from.getUUID());
    if (c != null && c.session == session) {
      finish(from.getUUID(), c);
    }
  }

  /** Close requests that the client never answered, with what arrived. */
  static void tick(MinecraftServer server) {
    if (COLLECTING.isEmpty()) {
      return;
    }
    long now = server.overworld().getGameTime();
    // A copy is walked, because done may start or close requests; one replaced meanwhile was
    // already handed its frames and is skipped.
    for (Map.Entry<UUID, Collect> e : new HashMap<>(COLLECTING).entrySet()) {
      if (now >= e.getValue().deadline && COLLECTING.remove(e.getKey(), e.getValue())) {
        // The entry is removed before done runs, so done always sees its request closed.
        e.getValue().done.accept(e.getValue().frames);
      }
    }
  }

  private static void finish(UUID who, Collect c) {
    // Removing before calling done keeps a request made from inside done from being removed.
    COLLECTING.remove(who);
    c.done.accept(c.frames);
  }

  // ---- Reporting ---------------------------------------------------------

  /** The cheap server-side facts, available without any client data. */
  static List<String> life(ServerPlayer p) {
    List<String> out = new ArrayList<>();
    out.add("level:" + p.experienceLevel);
    // Divides by 72000, one hour of ticks at 20 a second, and rounds. For example, 108000 prints
    // as 2.
    out.add("played:" + Math.round(p.getStats().getValue(Stats.CUSTOM.get(Stats.PLAY_TIME)) / 72000f));
    out.add("mobs:" + p.getStats().getValue(Stats.CUSTOM.get(Stats.MOB_KILLS)));
    out.add("deaths:" + p.getStats().getValue(Stats.CUSTOM.get(Stats.DEATHS)));
    ItemStack sig = signature(p);
    if (!sig.isEmpty()) {
      out.add("item:" + BuiltInRegistries.ITEM.getKey(sig.getItem()));
    }
    return out;
  }

  /**
   * The item the player has used most, built from ordinary statistics,
   * so it needs nothing from the client at all.
   */
  static ItemStack signature(ServerPlayer p) {
    // Only a strictly higher count replaces best. On a tie the earlier registry item wins, and an
    // item never used is never chosen.
    Item best = null;
    int most = 0;
    for (Item item : BuiltInRegistries.ITEM) {
      if (new ItemStack(item).has(DataComponents.FOOD) || item instanceof PotionItem
        || item instanceof BlockItem) {
        continue; // food, potions and blocks are not counted
      }
      int used = p.getStats().getValue(Stats.ITEM_USED.get(item));
      if (used > most) {
        most = used;
        best = item;
      }
    }
    // If what is in the player's hand is the thing they use, show that exactly.
    ItemStack hand = p.getItemBySlot(EquipmentSlot.MAINHAND);
    // The held stack wins when it is the most-used item or when nothing counted was used. The
    // returned stack has a count of one.
    if (!hand.isEmpty() && (best == null || hand.getItem() == best)) {
      ItemStack copy = hand.copy();
      copy.setCount(1);
      return copy;
    }
    return best == null ? ItemStack.EMPTY : new ItemStack(best);
  }

  /** Save a stack to a tag; an empty stack gives an empty tag. */
  public static CompoundTag save(ItemStack stack) {
    return stack.isEmpty() ? new CompoundTag()
      : (CompoundTag) stack.save(ServerLifecycleHooks.getCurrentServer().registryAccess(), new CompoundTag());
  }

  /** The stack a tag from {@link #save} holds; an empty tag gives {@link ItemStack#EMPTY}. */
  public static ItemStack load(CompoundTag tag) {
    return ItemStack.parseOptional(ServerLifecycleHooks.getCurrentServer().registryAccess(), tag);
  }
}
