// Stand-in for Container (Minecraft): only what the mod calls.
package net.minecraft.world;

/** Something that holds item stacks in numbered slots. */
public interface Container {
}
