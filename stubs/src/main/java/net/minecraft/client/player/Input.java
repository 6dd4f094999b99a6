// Stand-in for Input (Minecraft): the movement input of the client player for one tick.
package net.minecraft.client.player;

public class Input {
    public float leftImpulse;
    public float forwardImpulse;
    public boolean up;
    public boolean down;
    public boolean left;
    public boolean right;
    public boolean jumping;
    public boolean shiftKeyDown;

    /** Reads the input for this tick. */
    public void tick(boolean slowDown, float slowFactor) {
    }
}
