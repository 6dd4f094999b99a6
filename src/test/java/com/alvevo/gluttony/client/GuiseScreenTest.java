/*
 * Makes Steve the Gluttony with Alex's identity eaten and opens the guise screen with the Solar
 * Eclipse key. It clicks at fixed GUI coordinates to wear Alex's face and then to take it off
 * again. Each result is checked both on ClientState.state.wearing(), where an empty string means
 * no face, and on Disguise for the client player.
 */
package com.alvevo.gluttony.client;

import static com.alvevo.gluttony.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.gluttony.Play;
import host.Host;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 11: the guise screen, opened by holding the Solar Eclipse, wears or drops an eaten face. */
class GuiseScreenTest {
    private static Host host;

    @BeforeAll
    static void start() {
        host = Play.start();
        run("/gluttony become", "tick 2", "/gluttony victim identity Alex", "tick 2");
    }

    /** Holds the Solar Eclipse until the faces open. */
    private static void openFaces() {
        // A press followed by twelve held ticks opens the screen. If it fails, the message lists
        // every line that was shown.
        List<String> shown = run("tick 3", "press solar_eclipse", "hold solar_eclipse 12", "tick 6");
        assertTrue(shown.contains("[Steve] screen: open Faces"), shown::toString);
        assertInstanceOf(GuiseScreen.class, host.client.screen);
    }

    @Test
    void aClickedFaceIsWornAndTheOwnFaceLabelTakesItOff() {
        openFaces();
        run("click 130 30", "click 50 90");          // the Hostile filter hides Alex: nothing is chosen
        assertInstanceOf(GuiseScreen.class, host.client.screen);
        run("click 21 30", "click 50 90", "tick 2");  // All again, then Alex's face
        // Choosing a face closes the screen, so null here means a face was picked.
        assertNull(host.client.screen);
        assertEquals("Alex", ClientState.state.wearing());
        assertTrue(Disguise.disguised(host.client.player));

        openFaces();
        run("click 380 30", "tick 2");               // "Own face"
        assertEquals("", ClientState.state.wearing());
        assertFalse(Disguise.disguised(host.client.player));
    }
}
