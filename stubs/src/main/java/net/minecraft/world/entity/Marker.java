// Stand-in for Marker (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

public class Marker extends net.minecraft.world.entity.Entity {
}
