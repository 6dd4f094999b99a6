// Stand-in for Enemy (Minecraft): only what the mod calls.
package net.minecraft.world.entity.monster;

public interface Enemy {
}
