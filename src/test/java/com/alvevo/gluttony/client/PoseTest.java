/*
 * Starts a bare host with the two players, without Play.start, and tests /gluttony pose. The
 * helper suggested asks the server's Brigadier dispatcher for completions as the player would when
 * typing. The helper playing reads the name of the animation in the client player's gluttony_layer
 * of the player animation library. The test plays one pose, then checks what plays after an
 * unknown name.
 */
package com.alvevo.gluttony.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.gluttony.GluttonyMod;
import com.mojang.brigadier.CommandDispatcher;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;
import dev.kosmx.playerAnim.api.layered.ModifierLayer;
import dev.kosmx.playerAnim.minecraftApi.PlayerAnimationAccess;
import host.Host;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 20's poses: /gluttony pose suggests the animation file's poses and plays the one named. */
class PoseTest {
    private static Host host;

    @BeforeAll
    static void start() {
        host = Host.start(List.of("Steve", "Alex"), List.of());
    }

    private static List<String> suggested(String line) throws Exception {
        CommandDispatcher<CommandSourceStack> dispatcher = host.server.getCommands().getDispatcher();
        CommandSourceStack source = host.player().createCommandSourceStack();
        // Parsing and then asking for suggestions gives a future that get waits on. The line has
        // no leading slash, as the dispatcher's input does not.
        return dispatcher.getCompletionSuggestions(dispatcher.parse(line, source)).get().getList();
    }

    private static String playing() {
        ModifierLayer<?> layer = (ModifierLayer<?>) PlayerAnimationAccess.getPlayerAssociatedData(host.client.player)
                .get(GluttonyMod.id("gluttony_layer"));
        return ((KeyframeAnimationPlayer) layer.getAnimation()).getData().getName();
    }

    @Test
    void poseSuggestsTheAnimationsAndPlaysTheOneNamed() throws Exception {
        assertTrue(suggested("gluttony pose ").containsAll(List.of("lunar_cast", "bite", "regurgitate")));
        // Sorting makes the check independent of suggestion order. The list must be exactly these
        // five palm poses.
        assertEquals(List.of("palm_crouch", "palm_fall", "palm_leap", "palm_recoil", "palm_strike"),
                suggested("gluttony pose palm_").stream().sorted().toList());
        host.run("/gluttony pose bite");
        // One tick lets the pose reach the client before the layer is read.
        host.run("tick");
        assertEquals("bite", playing());
        // An unknown name is only logged: what plays keeps playing.
        host.run("/gluttony pose no_such_pose");
        host.run("tick");
        assertEquals("bite", playing());
    }
}
