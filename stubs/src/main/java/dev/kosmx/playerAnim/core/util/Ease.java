// Stand-in for Ease (PlayerAnimator): the easing curves.
package dev.kosmx.playerAnim.core.util;

public enum Ease {
    /**
     * There is only one curve here, unlike PlayerAnimator's many.
     */
    INOUTSINE
}
