// Stand-in for Marker (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

/** An invisible point in the world that does nothing. */
public class Marker extends net.minecraft.world.entity.Entity {
    public Marker(EntityType<?> type, net.minecraft.world.level.Level level) {
        super(type, level);
        noPhysics = true;
    }
}
