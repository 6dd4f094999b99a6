// Stand-in for IAnimation (PlayerAnimator): something on a player's animation layer.
package dev.kosmx.playerAnim.api.layered;

public interface IAnimation {
}
