// Stand-in for RandomSource (Minecraft): only what the mod calls.
package net.minecraft.util;

public interface RandomSource {
}
