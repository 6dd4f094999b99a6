// Stand-in for SoundSource (Minecraft): only what the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    ;
}
