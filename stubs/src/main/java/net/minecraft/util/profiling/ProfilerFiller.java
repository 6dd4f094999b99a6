// Stand-in for ProfilerFiller (Minecraft): only what the mod calls.
package net.minecraft.util.profiling;

/** Timing sections; nothing is measured here. */
public interface ProfilerFiller {
}
