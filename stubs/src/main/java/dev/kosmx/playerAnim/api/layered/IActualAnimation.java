// Stand-in for IActualAnimation (PlayerAnimator): a playing animation with its first-person settings.
package dev.kosmx.playerAnim.api.layered;

import dev.kosmx.playerAnim.api.firstPerson.FirstPersonConfiguration;
import dev.kosmx.playerAnim.api.firstPerson.FirstPersonMode;

public interface IActualAnimation<T extends IActualAnimation<T>> extends IAnimation {
    T setFirstPersonMode(FirstPersonMode mode);

    T setFirstPersonConfiguration(FirstPersonConfiguration configuration);
}
