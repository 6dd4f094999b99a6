// Stand-in for AbstractFadeModifier (PlayerAnimator): a cross-fade of a length in ticks, shaped by an easing.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Ease;

public abstract class AbstractFadeModifier {
    private final int length;
    private final Ease ease;

    protected AbstractFadeModifier(int length, Ease ease) {
        this.length = length;
        this.ease = ease;
    }

    /** The new animation fades in over the length. */
    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        // This computes no blend, unlike PlayerAnimator's, which eases over the length.
        return new AbstractFadeModifier(length, ease) {
        };
    }
}
