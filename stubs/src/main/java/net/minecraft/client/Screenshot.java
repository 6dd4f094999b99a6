// Stand-in for Screenshot (Minecraft): only what the mod calls.
package net.minecraft.client;

public class Screenshot {
}
