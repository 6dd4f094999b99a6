// Stand-in for OwnableEntity (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

public interface OwnableEntity {
}
