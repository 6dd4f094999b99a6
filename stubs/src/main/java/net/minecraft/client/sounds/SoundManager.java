// Stand-in for SoundManager (Minecraft): plays no audio, but keeps the sounds started since the last stop, after NeoForge's PlaySoundEvent.
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.neoforged.neoforge.client.event.sound.PlaySoundEvent;
import net.neoforged.neoforge.common.NeoForge;

public class SoundManager {
    private final List<SoundInstance> playing = new ArrayList<>();

    /** Starts the sound, unless a PlaySoundEvent listener drops it (or swaps it for another); the player hears it. */
    public void play(SoundInstance sound) {
        PlaySoundEvent event = NeoForge.EVENT_BUS.post(new PlaySoundEvent(sound));
        if (event.getSound() == null) return;
        playing.add(event.getSound());
        var player = Minecraft.getInstance().player;
        // Not in Minecraft: each started sound is also passed to host.Seen.show, under the
        // player's name or "client".
        host.Seen.show(player != null ? player.getGameProfile().getName() : "client", "sound",
                event.getSound().getLocation().toString());
    }

    public void stop() {
        playing.clear();
    }
}
