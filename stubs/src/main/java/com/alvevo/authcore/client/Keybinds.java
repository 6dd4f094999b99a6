// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.client;

import net.minecraft.client.KeyMapping;

/** One key per ability slot, in slot order (keys 1 to 6 by default). */
public final class Keybinds {
    public static final KeyMapping[] SLOTS = new KeyMapping[6];

    static {
        for (int i = 0; i < SLOTS.length; i++) {
            SLOTS[i] = new KeyMapping("key.authcore.slot_" + (i + 1), 49 + i, "key.categories.authcore");
        }
    }

    private Keybinds() {}
}
