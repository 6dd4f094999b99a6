// Stand-in for FormattedCharSink (Minecraft): the receiver of a FormattedCharSequence.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** Takes one code point at the given index with its style; false stops the sequence. */
    boolean accept(int index, Style style, int codePoint);
}
