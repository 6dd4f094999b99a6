// Stand-in for Options (Minecraft): only what the mod calls.
package net.minecraft.client;

public class Options {
}
