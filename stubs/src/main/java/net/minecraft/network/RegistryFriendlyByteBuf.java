// Stand-in for RegistryFriendlyByteBuf (Minecraft): only what the mod calls.
package net.minecraft.network;

public class RegistryFriendlyByteBuf extends net.minecraft.network.FriendlyByteBuf {
}
