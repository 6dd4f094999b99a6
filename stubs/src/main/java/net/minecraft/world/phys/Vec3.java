// Stand-in for Vec3 (Minecraft): only what the mod calls.
package net.minecraft.world.phys;

public class Vec3 {
}
