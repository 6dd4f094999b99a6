// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.client;

import net.minecraft.client.player.AbstractClientPlayer;

/** Whether a Figura avatar hides parts of a player; Figura is not here, so no avatar hides any. */
public final class FiguraCompat {
    private FiguraCompat() {}

    public static boolean hidesArms(AbstractClientPlayer player) {
        return false;
    }

    public static boolean hidesLegs(AbstractClientPlayer player) {
        return false;
    }
}
