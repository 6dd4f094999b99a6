/*
 * Checks loading and binding: with no config file present, loading must write one with its
 * defaults and register the mod's items and entity. /gluttony become binds Steve, refuses a second
 * time, and an operator naming Alex moves the binding to him. The config file is deleted before
 * the server starts, and the second test reads what loading wrote.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Jobs 1 and 4: the mod loads (its config file written when missing) and /gluttony become binds
 * through authcore, which keeps one holder.
 */
class BecomeTest {
    /** The config file that an earlier test class in this run's folder may have left. */
    private static final Path CONFIG = Path.of("config", "reauthgluttony-common.toml");

    @BeforeAll
    static void start() throws IOException {
        // Deleted before the start, so the file the loading test reads can only have been written
        // by this start.
        Files.deleteIfExists(CONFIG);
        Play.start();
    }

    @Test
    void becomeBindsGluttonyOnceAndSaysSoWhenAlreadyBound() {
        // Two ticks let the binding finish and its chat line reach Steve.
        List<String> shown = run("/gluttony become", "tick 2");
        saw(shown, "[Steve] chat: The hunger fits you. You are Gluttony.");
        assertTrue(GluttonyAuthority.isGluttony(Play.player("Steve")));
        // No tick is needed for the refusal; it comes back at once.
        saw(run("/gluttony become"), "[Steve] chat: Steve is already Gluttony.");
        // An operator can name another player.
        saw(run("/gluttony become Alex", "tick 2"), "[Alex] chat: The hunger fits you. You are Gluttony.");
        assertTrue(GluttonyAuthority.isGluttony(Play.player("Alex")));
        // Naming Alex unbinds Steve, because authcore keeps one holder.
        assertFalse(GluttonyAuthority.isGluttony(Play.player("Steve")), "one holder: Alex took it from him");
    }

    @Test
    void loadingRegistersTheModsContentAndWritesTheMissingConfigWithItsDefaults() throws IOException {
        // Matches the whole [eating] header, the comment line and the eatPlayers default, newlines
        // included.
        assertTrue(Files.readString(CONFIG).contains("[eating]\n# Whether Gluttony may eat players at all. Off = only mobs.\n"
                + "eatPlayers = true\n"));
        assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse("reauthgluttony:memory_core")));
        assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.parse("reauthgluttony:identity_core")));
        assertTrue(BuiltInRegistries.ENTITY_TYPE.containsKey(ResourceLocation.parse("reauthgluttony:rem_body")));
    }
}
