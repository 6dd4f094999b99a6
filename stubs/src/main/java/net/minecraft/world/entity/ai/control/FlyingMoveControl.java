// Stand-in for FlyingMoveControl (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;

/** Moves a flyer toward the wanted position, up and down as well. */
public class FlyingMoveControl extends net.minecraft.world.entity.ai.control.MoveControl {
    /**
     * maxTurn and hoversInPlace are ignored; Minecraft limits turning per tick by maxTurn.
     */
    public FlyingMoveControl(Mob mob, int maxTurn, boolean hoversInPlace) {
        super(mob);
    }

    @Override
    public void tick() {
        double dy = wantedY - mob.getY();
        boolean wanted = moving;
        super.tick();
        mob.setYya(wanted ? (float) Math.signum(dy) * mob.getSpeed() : 0);
    }
}
