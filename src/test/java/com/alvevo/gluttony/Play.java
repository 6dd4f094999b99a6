/*
 * Keeps one shared game for the test classes and the helpers they use on it. start creates the
 * Host on its first call and keeps it in host. run feeds input lines to it and returns only the
 * lines added to Seen.LINES during that call. The other helpers look up players, summon entities
 * and search the shown lines, and every one of them reads host, so start must run first.
 */
package com.alvevo.gluttony;

import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Host;
import host.Seen;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * The game as the start runs it, for tests: each test class runs in its own JVM (see the pom) and
 * starts one game with Steve (at the keyboard) and Alex.
 */
public final class Play {
    /**
     * Stays null until start runs, so calling any other helper before start throws a
     * NullPointerException.
     */
    public static Host host;

    private Play() {
    }

    /** Starts the game once per JVM; mods are other mod ids marked loaded. */
    public static Host start(String... mods) {
        // Later calls return the existing host and ignore their mods, so only the first call in a
        // JVM decides which mods are marked loaded.
        if (host == null) host = Host.start(List.of("Steve", "Alex"), List.of(mods));
        return host;
    }

    /** Runs input lines as the start reads them, returning what was shown meanwhile. */
    public static List<String> run(String... lines) {
        // Records where the shared log ends before the run, so lines from earlier runs are left
        // out. The result is copied so it stays fixed when later runs add lines.
        int from = Seen.LINES.size();
        for (String line : lines) host.run(line);
        return List.copyOf(Seen.LINES.subList(from, Seen.LINES.size()));
    }

    static ServerPlayer player(String name) {
        return host.server.getPlayerList().getPlayerByName(name);
    }

    /** Summons an entity at a point and gives it back. */
    static Entity summon(String type, double x, double y, double z) {
        List<String> out = run("summon " + type + " " + x + " " + y + " " + z);
        // Takes the digits between " id " and the next space in the last shown line, so a line
        // containing " id 42 " gives 42. A line without that pattern is left whole by replaceAll,
        // and parseInt then throws NumberFormatException.
        int id = Integer.parseInt(out.get(out.size() - 1).replaceAll(".* id (\\d+) .*", "$1"));
        return host.server.overworld().getEntity(id);
    }

    /** Asserts that some shown line contains the text. */
    static void saw(List<String> shown, String text) {
        assertTrue(shown.stream().anyMatch(l -> l.contains(text)), () -> "no line with \"" + text + "\" in " + shown);
    }

    static boolean any(List<String> shown, Predicate<String> p) {
        return shown.stream().anyMatch(p);
    }
}
