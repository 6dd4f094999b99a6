// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.client;

/** Whether the first-person model pass is rendering; nothing renders here, so it never is. */
public final class AnimationPass {
    private static boolean firstPerson;

    private AnimationPass() {}

    public static boolean firstPerson() {
        return firstPerson;
    }
}
