// Stand-in for FirstPersonConfiguration (PlayerAnimator): which arms and items show in first person.
package dev.kosmx.playerAnim.api.firstPerson;

public class FirstPersonConfiguration {
    private boolean showRightArm;
    private boolean showLeftArm;

    public boolean isShowRightArm() {
        return showRightArm;
    }

    public FirstPersonConfiguration setShowRightArm(boolean show) {
        showRightArm = show;
        return this;
    }

    public boolean isShowLeftArm() {
        return showLeftArm;
    }

    public FirstPersonConfiguration setShowLeftArm(boolean show) {
        showLeftArm = show;
        return this;
    }
}
