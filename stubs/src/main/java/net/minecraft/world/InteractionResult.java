// Stand-in for InteractionResult (Minecraft): only what the mod calls.
package net.minecraft.world;

public enum InteractionResult {
    ;
}
