/*
 * Queues runnables to run once ClientState.clock reaches a later tick. tick() must be called each
 * tick to run due jobs; clear() drops every pending job.
 */
package com.alvevo.gluttony.client;

import java.util.ArrayList;
import java.util.List;

/** Runs client work a number of ticks later. */
final class Later {
    private record Job(int at, Runnable work) {}

    private static final List<Job> JOBS = new ArrayList<>();

    private Later() {}

    static void client(int ticks, Runnable work) {
        // A delay of zero or less still waits one tick.
        JOBS.add(new Job(ClientState.clock + Math.max(1, ticks), work));
    }

    static void tick() {
        if (JOBS.isEmpty()) {
            return;
        }
        // Due jobs are removed first and run afterwards, so a job may queue new work; that work
        // runs on a later tick() call.
        List<Job> due = new ArrayList<>();
        JOBS.removeIf(job -> {
            if (job.at() <= ClientState.clock) {
                due.add(job);
                return true;
            }
            return false;
        });
        for (Job job : due) {
            job.work().run();
        }
    }

    static void clear() {
        JOBS.clear();
    }
}
