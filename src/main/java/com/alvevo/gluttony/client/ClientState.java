package com.alvevo.gluttony.client;

import com.alvevo.gluttony.GluttonyNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Client-side mirror of the local player's synchronized state, fed by the packets in {@link GluttonyNetwork}.
 */
public final class ClientState {

    private ClientState() {}

    /** Local player's fame. -1 = not a glutton. */
    static int fame = -1;
    /** Last state packet received. */
    static GluttonyNetwork.StateMsg state;
    /** Client clock reading when {@link #state} was received. */
    static int stateAt;

    /** Whether the local player's name has been eaten. */
    static boolean nameEaten;
    /** Whether the local player's memory has been eaten. */
    static boolean memoryEaten;
    /** Identity received from the server. */
    static String identity = "";
    /** Own name as received from the server. */
    static String ownName = "";
    /** Memory fragments recovered; amnesia lasts while fewer than five. */
    static int fragments;
    /** Players still known. */
    static final Set<UUID> known = new HashSet<>();
    /** Forgotten players: player → self value. */
    static final Map<UUID, Float> forgotten = new HashMap<>();
    /** Insanity level. */
    static float insanity;
    /** Self level. */
    static float self;
    /** Set by the server; switching it on triggers the shadow breakdown. */
    static boolean crollo;
    /**
     * This is replaced wholesale by each victim packet.
     */
    static final List<String> oldLines = new ArrayList<>();
    /** Set by capture messages. */
    static boolean capture;
    /** entityId → client clock tick until which the entity glows. */
    static final Map<Integer, Integer> glowing = new HashMap<>();
    /** Blade positions, [x, y, z]. */
    static final List<double[]> blades = new ArrayList<>();
    /**
     * This is the client clock tick set from clock + ticks by the blades packet.
     */
    static int bladesUntil;

    /** Client clock, used for local animations. */
    static int clock;

    /**
     * -1 is the only "not a glutton" value; a fame of 0 still counts.
     */
    public static boolean glutton() { return fame >= 0; }

    /** True when both name and memory have been eaten. */
    static boolean rem() { return nameEaten && memoryEaten; }

    /** Memory eaten and fewer than five fragments recovered. */
    static boolean amnesiac() { return memoryEaten && fragments < 5; }

    /**
     * Restores the mirrored fields to their defaults. fame returns to -1, so glutton() becomes
     * false.
     */
    static void clear() {
        fame = -1;
        state = null;
        memoryEaten = false;
        nameEaten = false;
        ownName = "";
        identity = "";
        fragments = 0;
        known.clear();
        forgotten.clear();
        self = 0f;
        insanity = 0f;
        crollo = false;
        oldLines.clear();
        capture = false;
        glowing.clear();
        blades.clear();
    }
}
