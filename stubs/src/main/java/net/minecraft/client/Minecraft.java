// Stand-in for Minecraft (Minecraft): only what the mod calls.
package net.minecraft.client;

public class Minecraft {
}
