// Stand-in for KeyframeAnimation (PlayerAnimator): a named animation read from an animation file.
package dev.kosmx.playerAnim.core.data;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.layered.IActualAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;

public final class KeyframeAnimation implements IPlayable {
    /**
     * Only the name is kept, while PlayerAnimator's animation also holds its keyframes.
     */
    private final String name;

    public KeyframeAnimation(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public IActualAnimation<?> playAnimation() {
        return new KeyframeAnimationPlayer(this);
    }
}
