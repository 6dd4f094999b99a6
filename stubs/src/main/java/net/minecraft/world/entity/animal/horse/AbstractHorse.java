// Stand-in for AbstractHorse (Minecraft): only what the mod calls.
package net.minecraft.world.entity.animal.horse;

public abstract class AbstractHorse extends net.minecraft.world.entity.animal.Animal implements net.minecraft.world.entity.OwnableEntity {
}
