// Stand-in for FlyingMob (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

/** A mob that flies: no gravity. */
public abstract class FlyingMob extends net.minecraft.world.entity.Mob {
    protected FlyingMob(EntityType<? extends FlyingMob> type, net.minecraft.world.level.Level level) {
        super(type, level);
        // Minecraft's FlyingMob sets no such flag.
        setNoGravity(true);
    }
}
