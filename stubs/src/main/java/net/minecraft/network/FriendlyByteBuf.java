// Stand-in for FriendlyByteBuf (Minecraft): only what the mod calls.
package net.minecraft.network;

public class FriendlyByteBuf {
}
