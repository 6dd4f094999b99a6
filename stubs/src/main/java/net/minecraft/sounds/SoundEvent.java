// Stand-in for SoundEvent (Minecraft): only what the mod calls.
package net.minecraft.sounds;

public class SoundEvent {
}
