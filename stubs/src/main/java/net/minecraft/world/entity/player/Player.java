// Stand-in for Player (Minecraft): only what the mod calls.
package net.minecraft.world.entity.player;

public abstract class Player extends net.minecraft.world.entity.LivingEntity {
}
