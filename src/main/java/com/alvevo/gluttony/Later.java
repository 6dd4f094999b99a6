package com.alvevo.gluttony;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Runs work a number of ticks later. Ticked from the server tick.
 */
final class Later {

    private record Job(long at, Runnable work) {}

    private static final List<Job> JOBS = new ArrayList<>();
    /**
     * Counts calls to tick(), not game time; clear() does not reset it.
     */
    private static long now;

    private Later() {}

    /** Run {@code work} after {@code ticks} server ticks, at least one. */
    static void after(int ticks, Runnable work) {
        // Zero or negative delays still wait one tick.
        JOBS.add(new Job(now + Math.max(1, ticks), work));
    }

    static void tick() {
        // Advanced before the due check, so a one-tick job scheduled now runs on the very next
        // call.
        now++;
        if (JOBS.isEmpty()) return;
        // Anything may schedule more while it runs; take the due ones first.
        List<Job> due = new ArrayList<>();
        Iterator<Job> it = JOBS.iterator();
        while (it.hasNext()) {
            Job job = it.next();
            if (job.at() <= now) {
                due.add(job);
                it.remove();
            }
        }
        // Jobs scheduled while these run are due at now + 1 or later, so they wait for the next
        // tick.
        for (Job job : due) {
            try {
                job.work().run();
            } catch (RuntimeException e) {
                // One failing step must not stop the others.
                GluttonyMod.LOGGER.error("[Gluttony] a scheduled step failed", e);
            }
        }
    }

    /** Drop every pending job. */
    static void clear() {
        JOBS.clear();
    }
}
