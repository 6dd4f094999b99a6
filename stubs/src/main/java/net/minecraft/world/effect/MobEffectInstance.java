// Stand-in for MobEffectInstance (Minecraft): only what the mod calls.
package net.minecraft.world.effect;

public class MobEffectInstance {
}
