// Stand-in for FormattedCharSequence (Minecraft): only what the mod calls.
package net.minecraft.util;

public interface FormattedCharSequence {
}
