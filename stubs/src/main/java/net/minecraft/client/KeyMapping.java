// Stand-in for KeyMapping (Minecraft): only what the mod calls.
package net.minecraft.client;

public class KeyMapping {
}
