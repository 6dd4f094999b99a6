// Stand-in for ModifierLayer (PlayerAnimator): a layer holding one animation, changed with a cross-fade.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;
    private AbstractFadeModifier fade;

    /** The animation on the layer, or null for none. */
    public T getAnimation() {
        return animation;
    }

    /** Swaps in the animation (null for none), fading over the modifier's length. */
    public void replaceAnimationWithFade(AbstractFadeModifier fade, T animation) {
        // The swap happens at once, unlike PlayerAnimator, which blends from the old animation.
        this.animation = animation;
        this.fade = fade;
    }
}
