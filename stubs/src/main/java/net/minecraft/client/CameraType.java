// Stand-in for CameraType (Minecraft): only what the mod calls.
package net.minecraft.client;

public enum CameraType {
    ;
}
