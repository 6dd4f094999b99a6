// Stand-in for IPlayable (PlayerAnimator): an animation that can be started.
package dev.kosmx.playerAnim.api;

import dev.kosmx.playerAnim.api.layered.IActualAnimation;

public interface IPlayable {
    String getName();

    /** A new player of this animation, from its start. */
    IActualAnimation<?> playAnimation();
}
