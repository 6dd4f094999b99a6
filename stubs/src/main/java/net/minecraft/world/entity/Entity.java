// Stand-in for Entity (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

public abstract class Entity {
}
