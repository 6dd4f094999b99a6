// Stand-in for SoundEvent (Minecraft): only what the mod calls.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A sound, named by its id; how far it carries is kept but nothing is heard here. */
public class SoundEvent {
    private final ResourceLocation location;
    private final float range;

    private SoundEvent(ResourceLocation location, float range) {
        this.location = location;
        this.range = range;
    }

    /** A sound heard farther the louder it plays. */
    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location, 16.0F);
    }

    public ResourceLocation getLocation() {
        return location;
    }

    /** How far the sound carries at the given volume. */
    public float getRange(float volume) {
        return volume > 1.0F ? range * volume : range;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + location + "]";
    }
}
