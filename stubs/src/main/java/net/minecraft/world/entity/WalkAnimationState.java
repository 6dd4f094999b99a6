// Stand-in for WalkAnimationState (Minecraft): how fast and how far a walker's legs swing.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speed;
    private float position;

    /** Eases the speed toward the new one and advances the swing by it. */
    public void update(float targetSpeed, float factor) {
        speed += (targetSpeed - speed) * factor;
        position += speed;
    }
}
