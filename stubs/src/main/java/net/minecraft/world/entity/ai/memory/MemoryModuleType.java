// Stand-in for MemoryModuleType (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.memory;

public class MemoryModuleType<U> {
}
