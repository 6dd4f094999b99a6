// Stand-in for DefaultPlayerSkin (Minecraft): only what the mod calls.
package net.minecraft.client.resources;

public class DefaultPlayerSkin {
}
