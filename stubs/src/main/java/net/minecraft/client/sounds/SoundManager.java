// Stand-in for SoundManager (Minecraft): plays no audio, but keeps the sounds started since the last stop, after NeoForge's PlaySoundEvent.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    /** Starts the sound, unless a PlaySoundEvent listener drops it (or swaps it for another). */
    public void play(SoundInstance sound) {
        PlaySoundEvent event = NeoForge.EVENT_BUS.post(new PlaySoundEvent(sound));
        if (event.getSound() != null) playing.add(event.getSound());
    }

    public void stop() {
        playing.clear();
    }
}
