// Stand-in for Input (Minecraft): only what the mod calls.
package net.minecraft.client.player;

public class Input {
}
