// Host start: what each player would see, printed as text and kept for tests.
package host;

import java.util.ArrayList;
import java.util.List;

public final class Seen {
    /** Every line shown so far, as printed: "[who] kind: text". */
    public static final List<String> LINES = new ArrayList<>();

    private Seen() {
    }

    /** Shows a line to a player (or "log" for the log): kind is chat, system, actionbar, title, subtitle, screen or log. */
    public static synchronized void show(String who, String kind, String text) {
        String line = "[" + who + "] " + kind + ": " + text;
        LINES.add(line);
        System.out.println(line);
    }
}
