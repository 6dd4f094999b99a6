// Stand-in for EntityDimensions (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

public record EntityDimensions(float width, float height, float eyeHeight, boolean fixed) {
}
