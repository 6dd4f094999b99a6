// Stand-in for HolderLookup (Minecraft): only what the mod calls.
package net.minecraft.core;

/** Access to registries while saving and loading; nothing here reads through it. */
public interface HolderLookup {
    public interface Provider {
    }
}
