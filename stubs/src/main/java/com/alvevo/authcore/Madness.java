// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore;

/** Madness runs from 0 to 100 and climbs a stage every quarter. */
public final class Madness {
    public static final int MAX = 100;
    public static final int STAGE = 25;

    private Madness() {}

    /** 0 for none, up to 3. */
    public static int stageOf(int madness) {
        return Math.min(3, Math.max(0, madness) / STAGE);
    }
}
