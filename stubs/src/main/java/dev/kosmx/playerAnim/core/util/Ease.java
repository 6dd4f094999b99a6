// Stand-in for Ease (PlayerAnimator): easing curves over 0..1.
package dev.kosmx.playerAnim.core.util;

public enum Ease {
    LINEAR,
    INOUTSINE;

    public float invoke(float t) {
        return switch (this) {
            case LINEAR -> t;
            case INOUTSINE -> (float) (0.5 - Math.cos(Math.PI * t) / 2);
        };
    }
}
