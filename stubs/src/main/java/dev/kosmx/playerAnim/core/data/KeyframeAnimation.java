// Stand-in for KeyframeAnimation (PlayerAnimator): an animation's data as read from its file.
package dev.kosmx.playerAnim.core.data;

import dev.kosmx.playerAnim.api.IPlayable;
import dev.kosmx.playerAnim.api.layered.IActualAnimation;
import dev.kosmx.playerAnim.api.layered.KeyframeAnimationPlayer;

public final class KeyframeAnimation implements IPlayable {
    private final String name;
    public final int endTick;
    public final boolean isLooped;

    public KeyframeAnimation(String name, int endTick, boolean isLooped) {
        this.name = name;
        this.endTick = endTick;
        this.isLooped = isLooped;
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
