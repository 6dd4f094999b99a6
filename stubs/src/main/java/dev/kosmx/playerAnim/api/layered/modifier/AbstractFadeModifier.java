// Stand-in for AbstractFadeModifier (PlayerAnimator): a cross-fade of a length in ticks, shaped by an easing.
package dev.kosmx.playerAnim.api.layered.modifier;

import dev.kosmx.playerAnim.core.util.Ease;

public abstract class AbstractFadeModifier {
    protected final int length;

    protected AbstractFadeModifier(int length) {
        this.length = length;
    }

    public int getLength() {
        return length;
    }

    /** How far the new animation has faded in, 0..1, after the ticks. */
    public abstract float getAlpha(float ticks);

    public static AbstractFadeModifier standardFadeIn(int length, Ease ease) {
        return new AbstractFadeModifier(length) {
            @Override
            public float getAlpha(float ticks) {
                return ease.invoke(Math.min(1.0F, ticks / Math.max(1, length)));
            }
        };
    }
}
