// Stand-in for SimpleSoundInstance (Minecraft): only what the mod calls.
package net.minecraft.client.resources.sounds;

public class SimpleSoundInstance {
}
