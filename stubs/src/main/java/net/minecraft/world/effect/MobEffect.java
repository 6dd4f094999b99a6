// Stand-in for MobEffect (Minecraft): only what the mod calls.
package net.minecraft.world.effect;

public class MobEffect {
}
