// Stand-in for Container (Minecraft): only what the mod calls.
package net.minecraft.world;

public interface Container {
}
