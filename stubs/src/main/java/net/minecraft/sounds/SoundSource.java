// Stand-in for SoundSource (Minecraft): only what the mod calls.
package net.minecraft.sounds;

/** The volume slider a sound plays under. */
public enum SoundSource {
    /**
     * Only PLAYERS exists here; Minecraft's SoundSource also has MASTER, MUSIC, HOSTILE and other
     * categories.
     */
    PLAYERS
}
