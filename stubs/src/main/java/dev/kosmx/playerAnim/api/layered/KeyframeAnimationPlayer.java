// Stand-in for KeyframeAnimationPlayer (PlayerAnimator): one playing of a keyframe animation, with its first-person settings.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;
import dev.kosmx.playerAnim.core.data.KeyframeAnimation;

/**
 * This never advances or poses anything, unlike PlayerAnimator's player, which ticks through the
 * keyframes.
 */
public class KeyframeAnimationPlayer implements IActualAnimation<KeyframeAnimationPlayer> {
    private final KeyframeAnimation data;
    private FirstPersonMode firstPersonMode = FirstPersonMode.NONE;
    private FirstPersonConfiguration firstPersonConfiguration = new FirstPersonConfiguration();

    public KeyframeAnimationPlayer(KeyframeAnimation data) {
        this.data = data;
    }

    public KeyframeAnimation getData() {
        return data;
    }

    @Override
    public KeyframeAnimationPlayer setFirstPersonMode(FirstPersonMode mode) {
        firstPersonMode = mode;
        return this;
    }

    @Override
    public KeyframeAnimationPlayer setFirstPersonConfiguration(FirstPersonConfiguration configuration) {
        firstPersonConfiguration = configuration;
        return this;
    }
}
