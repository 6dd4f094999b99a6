// Stand-in for KeyboardInput (Minecraft): movement input read from the movement keys.
package net.minecraft.client.player;

import net.minecraft.client.Options;

public class KeyboardInput extends Input {
    private final Options options;

    public KeyboardInput(Options options) {
        this.options = options;
    }

    @Override
    public void tick(boolean slowDown, float slowFactor) {
        up = options.keyUp.isDown();
        down = options.keyDown.isDown();
        left = options.keyLeft.isDown();
        right = options.keyRight.isDown();
        forwardImpulse = up == down ? 0.0F : up ? 1.0F : -1.0F;
        leftImpulse = left == right ? 0.0F : left ? 1.0F : -1.0F;
        jumping = options.keyJump.isDown();
        shiftKeyDown = options.keyShift.isDown();
        if (slowDown) {
            leftImpulse *= slowFactor;
            forwardImpulse *= slowFactor;
        }
    }
}
