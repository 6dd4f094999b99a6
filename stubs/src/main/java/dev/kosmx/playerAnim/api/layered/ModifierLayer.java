// Stand-in for ModifierLayer (PlayerAnimator): a layer holding one animation, changed with a cross-fade.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.layered.modifier.AbstractFadeModifier;

public class ModifierLayer<T extends IAnimation> implements IAnimation {
    private T animation;
    private AbstractFadeModifier fade;
    private int fadeTick;

    public T getAnimation() {
        return animation;
    }

    public void setAnimation(T animation) {
        this.animation = animation;
        this.fade = null;
    }

    /** Swaps in the animation (null for none), fading over the modifier's length. */
    public void replaceAnimationWithFade(AbstractFadeModifier fade, T animation) {
        this.animation = animation;
        this.fade = fade;
        this.fadeTick = 0;
    }

    /** The fade in progress, or null once it has run out. */
    public AbstractFadeModifier getFade() {
        return fade;
    }

    @Override
    public boolean isActive() {
        return animation != null && animation.isActive() || fade != null;
    }

    @Override
    public void tick() {
        if (fade != null && ++fadeTick >= fade.getLength()) fade = null;
        if (animation != null) animation.tick();
    }
}
