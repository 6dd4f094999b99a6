/*
 * Checks the name hunt from the glutton Alex's side, and how eaten names vanish for others. A
 * LOWEST-priority RenderNameTagEvent listener records what Steve's client finally draws over each
 * entity. removed scans a player's sent packets for a tab-list removal. Tests feed hits, palms,
 * chat and /gluttony or /iam commands through Play.run. They then read NameHunt fractions, display
 * names, tags and packets, and each undoes its victims with a cure.
 */
package com.alvevo.gluttony;

import static com.alvevo.gluttony.Play.player;
import static com.alvevo.gluttony.Play.run;
import static com.alvevo.gluttony.Play.saw;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.authlib.GameProfile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.protocol.game.ClientboundPlayerInfoRemovePacket;
import net.minecraft.network.protocol.game.ClientboundPlayerInfoUpdatePacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 17: the name hunt, /gluttony reveal, eaten names as "???" and /iam. Alex is the glutton here. */
class NamesTest {
    /** The name tag Steve's client last drew for each entity; null when it was hidden. */
    private static final Map<UUID, String> TAGS = new HashMap<>();

    @BeforeAll
    static void start() {
        Play.start();
        run("/gluttony become Alex", "tick 2");
        // LOWEST runs after other listeners, so the map holds each tag's final text, or null when
        // rendering was denied.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, RenderNameTagEvent.class, e -> TAGS.put(
                e.getEntity().getUUID(), e.canRender() == TriState.FALSE ? null : e.getContent().getString()));
    }

    @Test
    void hitsPalmsAndHearingRevealLetters() {
        ServerPlayer alex = player("Alex");
        Entity zombie = Play.summon("minecraft:zombie", 4.5, 64, 2.5);
        // Two hits 12 ticks apart open part of the zombie's name without completing it.
        run("as Alex", "look 4.5 65.5 2.5", "attack " + zombie.getUUID(), "tick 12", "attack " + zombie.getUUID());
        float hit = NameHunt.fraction(alex, zombie);
        assertTrue(hit > 0 && hit < 1, "two hits open a share of the name: " + hit);
        // The zombie he hit may parry a palm by chance: a fixed seed makes this one land.
        alex.getRandom().setSeed(1);
        // The 40 ticks let the palm play out before the fraction is read.
        run("press palm", "tick 40");
        assertTrue(NameHunt.fraction(alex, zombie) > hit, "a palm opens more");
        assertTrue(NameHunt.touched(alex, zombie));

        ServerPlayer steve = player("Steve");
        // A line without his name reveals nothing; saying it near Alex reveals all of it.
        run("as Steve", "say no name here");
        assertEquals(0f, NameHunt.fraction(alex, steve));
        run("say call me Steve");
        assertEquals(1f, NameHunt.fraction(alex, steve), "his own name said within earshot is heard in full");
    }

    @Test
    void revealCompletesAndTastesTheName() {
        Entity villager = Play.summon("minecraft:villager", 8.5, 64, 4.5);
        // Reveal runs as Alex, the glutton, so the full fraction and the touch are his.
        List<String> shown = run("as Alex", "/gluttony reveal " + villager.getUUID(), "as Steve");
        saw(shown, "[Alex] chat: Name of " + Soul.trueName(villager) + " revealed and tasted.");
        assertEquals(1f, NameHunt.fraction(player("Alex"), villager));
        assertTrue(NameHunt.touched(player("Alex"), villager));
        // After 170 ticks without contact, the fraction drops below 1.
        run("tick 170");
        assertTrue(NameHunt.fraction(player("Alex"), villager) < 1f, "without contact a letter fades");
    }

    @Test
    void anEatenNameIsHiddenFromChatTagsAndTheTabList() {
        ServerPlayer steve = player("Steve");
        // Notch is a player made on the server directly and placed 6 blocks ahead of the origin.
        ServerPlayer notch = new ServerPlayer(Play.host.server, Play.host.server.overworld(),
                new GameProfile(UUID.randomUUID(), "Notch"));
        notch.moveTo(0.5, 64, 6.5, 0, 0);
        Play.host.server.getPlayerList().placeNewPlayer(notch);
        run("/gluttony victim identity Notch", "tick 2");
        assertEquals("???", notch.getDisplayName().getString());
        assertTrue(removed(steve, notch), "the tab list drops him");
        assertTrue(TAGS.containsKey(notch.getUUID()) && TAGS.get(notch.getUUID()) == null, "his name tag is gone");
        run("as Notch");
        saw(run("say hello"), "[Steve] chat: <???> hello");

        // Someone who logs in later does not see him either.
        ServerPlayer late = new ServerPlayer(Play.host.server, Play.host.server.overworld(),
                new GameProfile(UUID.randomUUID(), "Late"));
        Play.host.server.getPlayerList().placeNewPlayer(late);
        assertTrue(removed(late, notch));

        run("as Steve", "/gluttony cure identity Notch", "tick 2");
        assertEquals("Notch", notch.getDisplayName().getString());
        // Curing sends Steve an info update carrying Notch's profile again.
        assertTrue(steve.connection.sent.stream().anyMatch(p -> p instanceof ClientboundPlayerInfoUpdatePacket u
                && u.entries().stream().anyMatch(e -> e.profileId().equals(notch.getUUID()))), "announced again");
        // Both extra players are removed so later tests see only Steve and Alex.
        Play.host.server.getPlayerList().remove(notch);
        Play.host.server.getPlayerList().remove(late);
    }

    @Test
    void anAmnesiacSeesOthersAsQuestionMarksAndDeclaresAName() {
        // With no name given, the memory victim is Steve, who runs the command.
        run("/gluttony victim memory", "tick 2");
        assertEquals("???", TAGS.get(player("Alex").getUUID()));
        saw(run("screen"), "drawn: ???");
        saw(run("as Alex", "say over here", "as Steve"), "[Steve] chat: <???> over here");
        saw(run("/iam Wanderer"), "[Steve] chat: You are Wanderer.");
        assertEquals("Wanderer", Victims.identity(player("Steve")));
        assertEquals("Wanderer", player("Steve").getDisplayName().getString());
        run("/gluttony cure memory", "tick 2");
    }

    @Test
    void iamHoldsOnlyForAnAwakeAmnesiacAndAShortName() {
        // With his memory not yet eaten in this test, /iam refuses.
        saw(run("/iam Wanderer"), "[Steve] chat: That name won't hold.");
        run("/gluttony victim memory");
        // A 25-character name is refused.
        saw(run("/iam " + "x".repeat(25)), "That name won't hold.");
        // His own name in lowercase is accepted as "Steve" and sets sameSelf.
        saw(run("/iam steve"), "You are Steve.");
        assertTrue(Victims.data(player("Steve")).getBoolean("sameSelf"), "his own name makes him immune");
        // Once rem is eaten, /iam refuses again and no identity is kept.
        run("/gluttony victim rem");
        saw(run("/iam Wanderer"), "That name won't hold.");
        assertEquals("", Victims.identity(player("Steve")));
        run("/gluttony cure all", "tick 2");
        assertFalse(Victims.memoryEaten(player("Steve")));
    }

    private static boolean removed(ServerPlayer viewer, ServerPlayer gone) {
        // True when any packet sent to viewer is a tab-list removal that lists gone's UUID.
        return viewer.connection.sent.stream()
                .anyMatch(p -> p instanceof ClientboundPlayerInfoRemovePacket r && r.profileIds().contains(gone.getUUID()));
    }
}
