/*
 * Follows memory frames along their whole path in one test whose steps depend on each other.
 * Capture stays off until a Gluttony exists. After that MemoryCapture keeps a frame, the frame
 * goes up with the meal when Alex eats Steve, and it plays back as a reel when the memory is
 * released.
 */
package com.alvevo.gluttony.client;

import static com.alvevo.gluttony.Play.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alvevo.gluttony.Play;
import host.Host;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 18: while a Gluttony exists the client keeps small frames; eating its memory takes them up. */
class MemoriesTest {
    private static Host host;

    @BeforeAll
    static void start() {
        host = Play.start();
    }

    @Test
    void framesAreCapturedUploadedWithTheMealAndReplayed() throws InterruptedException {
        run("tick 5");
        assertFalse(ClientState.capture);             // no Gluttony yet: nothing is kept
        run("/gluttony become Alex", "tick 100");    // the flag is sent within five seconds
        assertTrue(ClientState.capture);
        // A frame is shrunk on a worker and kept at a later tick.
        for (int i = 0; i < 100 && MemoryCapture.snapshot().isEmpty(); i++) {
            Thread.sleep(50);
            run("tick");
        }
        List<byte[]> frames = MemoryCapture.snapshot();
        assertEquals(1, frames.size());

        run("as Alex", "/gluttony eat Steve", "tick 400");
        List<String> shown = run("/gluttony stomach", "as Steve");
        assertTrue(shown.stream().anyMatch(l -> l.contains("Steve (minecraft:player)") && l.contains("frames=1")),
                shown::toString);
        // After the meal the local snapshot is empty and the stomach lists frames=1. The piece
        // kept on the amnesiac client must have the same byte length as the frame that was
        // captured.
        assertTrue(MemoryCapture.snapshot().isEmpty());
        assertTrue(ClientState.amnesiac());
        assertEquals(frames.get(0).length, MemoryCapture.pieces().get(0).length);

        run("/gluttony release Steve", "tick 2");    // the memory comes back, and its frames play
        assertFalse(ClientState.memoryEaten);
        assertTrue(Reel.active());
    }
}
