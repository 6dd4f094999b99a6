// Stand-in for SoundInstance (Minecraft): one playing of a sound.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
