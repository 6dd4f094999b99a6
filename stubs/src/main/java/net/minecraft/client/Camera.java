// Stand-in for Camera (Minecraft): only what the mod calls.
package net.minecraft.client;

public class Camera {
}
