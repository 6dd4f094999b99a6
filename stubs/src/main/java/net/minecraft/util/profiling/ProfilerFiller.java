// Stand-in for ProfilerFiller (Minecraft): only what the mod calls.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
