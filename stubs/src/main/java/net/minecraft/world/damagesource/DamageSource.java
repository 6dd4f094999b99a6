// Stand-in for DamageSource (Minecraft): only what the mod calls.
package net.minecraft.world.damagesource;

public class DamageSource {
}
