/*
 * Runs a timed key-sequence challenge for one player at a time, kept server side. `start` picks a
 * random key sequence, stores a Session under the player's UUID and sends the sequence to the
 * client. After that, `press` handles each input from the client, and `tick` must be called
 * regularly so that expired prompts count as misses. Both paths go through `miss` and `finish`.
 * `finish` ends the session and reports the result to the client and to the callback. A win only
 * counts once per save cooldown, which is tracked in SAVED_AT.
 */
package com.alvevo.gluttony;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

final class Qte {

    static final int UP = 0, LEFT = 1, DOWN = 2, RIGHT = 3, JUMP = 4;
    /**
     * Extra ticks allowed after `per` before a prompt counts as late; `press` and `tick` both use
     * this window.
     */
    private static final int GRACE = 4;

    private static final class Session {
        final ServerPlayer player;
        final int[] keys;
        final int per;
        int lives;
        int index;
        /**
         * Game time when the current prompt began; it is reset after each correct key and after
         * each miss.
         */
        long promptStart;
        final Consumer<Boolean> done;

        Session(ServerPlayer player, int[] keys, int per, int lives, Consumer<Boolean> done) {
            this.player = player;
            this.keys = keys;
            this.per = per;
            this.lives = lives;
            this.done = done;
            this.promptStart = player.level().getGameTime();
        }
    }

    /**
     * Holds at most one live session per player; a new `start` replaces the old one.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();
    /**
     * Game time of each player's last counted win, read by `spent`.
     */
    private static final Map<UUID, Long> SAVED_AT = new HashMap<>();

    private Qte() {}

    static void start(ServerPlayer player, float weight, Consumer<Boolean> done) {
        start(player, prompts(weight), per(weight), lives(weight), done);
    }

    private static int prompts(float weight) {
        int max = GluttonyConfig.get(GluttonyConfig.QTE_MAX_PROMPTS, 5);
        // With the default max of 5: weight 0 gives 5 prompts, weight 0.5 gives round(4) = 4, and
        // weight 1 or more gives 3, which is also the floor.
        return Math.max(3, Math.round(max - 2f * Math.min(weight, 1f)));
    }

    private static int per(float weight) {
        // Heavier weight gives more time. With the defaults, weight 0.5 gives 16 + round(14 × 0.5)
        // = 23 ticks per prompt.
        return GluttonyConfig.get(GluttonyConfig.QTE_PROMPT_TICKS, 16)
                + Math.round(GluttonyConfig.get(GluttonyConfig.QTE_PROMPT_TICKS_HEAVY, 14) * Math.min(weight, 1f));
    }

    private static int lives(float weight) {
        return weight > 0.6f ? 2 : 1;
    }

    /** {@code true} while the player's last successful save is still within the save cooldown. */
    static boolean spent(ServerPlayer player) {
        Long at = SAVED_AT.get(player.getUUID());
        // The cooldown is read in seconds and converted to ticks; the default 120 becomes 2400.
        long cooldown = GluttonyConfig.get(GluttonyConfig.QTE_SAVE_COOLDOWN_SECONDS, 120) * 20L;
        return at != null && player.level().getGameTime() - at < cooldown;
    }

    static void start(ServerPlayer player, int prompts, int per, int lives, Consumer<Boolean> done) {
        int[] keys = new int[prompts];
        int last = -1;
        for (int i = 0; i < prompts; i++) {
            int k;
            do {
                // Draws one of the five key constants, redrawing while it equals the previous key
                // so that no key appears twice in a row.
                k = player.getRandom().nextInt(5);
            } while (k == last);
            last = k;
            keys[i] = k;
        }

        Session s = new Session(player, keys, per, lives, done);
        // The new session is stored before the old callback runs, so `running` already reports
        // true inside that callback.
        Session old = SESSIONS.put(player.getUUID(), s);
        if (old != null) {
            old.done.accept(false);
        }
        GluttonyNetwork.qteStart(player, keys, per, lives);
    }

    /** Upper bound for how long the timer can run (extra lives included). */
    static int length(float weight) {
        // Allows one full window for every prompt and every life. At weight 0.5 with the defaults
        // this is (4 + 1) × (23 + 4) = 135 ticks.
        return (prompts(weight) + lives(weight)) * (per(weight) + GRACE);
    }

    static void press(ServerPlayer player, int index, int key) {
        Session s = SESSIONS.get(player.getUUID());
        // Presses for a prompt other than the current one are ignored, which drops repeated or
        // stale packets.
        if (s == null || index != s.index) {
            return;
        }

        long now = player.level().getGameTime();
        boolean inTime = now <= s.promptStart + s.per + GRACE;
        if (inTime && key == s.keys[s.index]) {
            s.index++;
            s.promptStart = now;
            if (s.index >= s.keys.length) {
                finish(s, true);
            } else {
                GluttonyNetwork.qteProgress(player, s.index, s.lives, true);
            }
        } else {
            // A wrong key and a late right key both cost a life.
            miss(s, now);
        }
    }

    static void tick(ServerPlayer player) {
        Session s = SESSIONS.get(player.getUUID());
        if (s == null) {
            return;
        }
        long now = player.level().getGameTime();
        // The deadline check runs every tick, but `miss` moves promptStart to now, so each expired
        // window costs only one life.
        if (now > s.promptStart + s.per + GRACE) {
            miss(s, now);
        }
    }

    private static void miss(Session s, long now) {
        s.lives--;
        if (s.lives <= 0) {
            finish(s, false);
        } else {
            s.promptStart = now;
            GluttonyNetwork.qteProgress(s.player, s.index, s.lives, false);
        }
    }

    private static void finish(Session s, boolean won) {
        // The session is removed before anything else, so the callback and any later presses or
        // ticks no longer find it.
        SESSIONS.remove(s.player.getUUID());
        // A win inside the cooldown is turned into a loss and does not refresh SAVED_AT.
        if (won && spent(s.player)) {
            won = false;
            s.player.displayClientMessage(Component.translatable("reauthgluttony.qte.spent"), true);
        }
        if (won) {
            SAVED_AT.put(s.player.getUUID(), s.player.level().getGameTime());
        }
        GluttonyNetwork.qteEnd(s.player, won);
        s.done.accept(won);
    }

    /** Cancel a pending QTE without calling its callback. */
    static void cancel(ServerPlayer player) {
        Session s = SESSIONS.remove(player.getUUID());
        if (s != null) {
            GluttonyNetwork.qteEnd(player, false);
        }
    }

    static boolean running(ServerPlayer player) {
        return SESSIONS.containsKey(player.getUUID());
    }
}
