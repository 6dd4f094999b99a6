// Stand-in for PathNavigation (Minecraft): a mob's path; the stand-in plans none, so there is only stopping.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;

public class PathNavigation {
    private final Mob mob;

    public PathNavigation(Mob mob) {
        this.mob = mob;
    }

    /** Stops walking: the mob's wish to move forward is dropped. */
    public void stop() {
        // Minecraft's stop only drops the path; zeroing zza belongs to this stub.
        mob.setZza(0);
    }
}
