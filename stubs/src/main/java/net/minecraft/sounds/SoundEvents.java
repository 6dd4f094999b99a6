// Stand-in for SoundEvents (Minecraft): only what the mod calls.
package net.minecraft.sounds;

public class SoundEvents {
}
