// Stand-in for MemoryModuleType (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.memory;

import java.util.UUID;

/** A kind of thing a mob's brain remembers. */
public class MemoryModuleType<U> {
    /** The player an allay follows and brings items to. */
    public static final MemoryModuleType<UUID> LIKED_PLAYER = new MemoryModuleType<>();
}
