// Stand-in for FormattedCharSequence (Minecraft): only what the mod calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/** Styled text handed out one code point at a time. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** Feeds each code point to the sink; false if the sink stopped early. */
    boolean accept(FormattedCharSink sink);

    static FormattedCharSequence forward(String text, Style style) {
        return sink -> {
            for (int i = 0; i < text.length(); ) {
                // A lone surrogate goes to the sink as it is; Minecraft's decomposer replaces it
                // with U+FFFD.
                int cp = text.codePointAt(i);
                if (!sink.accept(i, style, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
}
