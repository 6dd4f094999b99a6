// Stand-in for MobEffects (Minecraft): only what the mod calls.
package net.minecraft.world.effect;

public class MobEffects {
}
