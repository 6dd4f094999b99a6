// Stand-in for AABB (Minecraft): only what the mod calls.
package net.minecraft.world.phys;

public class AABB {
}
