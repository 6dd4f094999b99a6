// Stand-in for PlayerModelPart (Minecraft): only what the mod calls.
package net.minecraft.world.entity.player;

public enum PlayerModelPart {
    ;
}
