// Stand-in for InteractionResult (Minecraft): only what the mod calls.
package net.minecraft.world;

/** The outcome of using an item or interacting. */
public enum InteractionResult {
    /**
     * Minecraft's enum has more outcomes and helpers such as consumesAction.
     */
    SUCCESS, CONSUME, PASS, FAIL;
}
