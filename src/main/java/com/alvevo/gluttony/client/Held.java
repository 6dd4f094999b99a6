package com.alvevo.gluttony.client;

import net.minecraft.client.player.Input;

/**
 * Suppresses the player's movement input while an action holds them in place.
 */
final class Held {
    /** Held until this clock value. */
    private static int until;

    private Held() {
    }

    static void hold(int ticks) {
        // Extends, not replaces: a second hold must not cut the first short.
        until = Math.max(until, ClientState.clock + ticks);
    }

    static boolean held() {
        // The timed hold is only one source; the other conditions hold the player regardless of
        // until.
        return ClientState.clock < until || ClientState.rem() || Dash.committed()
            || ClientState.crollo;
    }

    /**
     * Clears movement, jump and sneak input while held.
     */
    static void input(Input in) {
        if (!held()) return;
        // Zeroes both movement impulses and every direction, jump and sneak flag.
        in.forwardImpulse = 0;
        in.leftImpulse = 0;
        in.right = in.left = in.down = in.up = in.jumping = in.shiftKeyDown = false;
    }

    static void clear() {
        // Clears only the timed hold; the other conditions in held() still apply.
        until = 0;
    }
}
