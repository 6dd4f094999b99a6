// Stand-in for StreamCodec (Minecraft): only what the mod calls.
package net.minecraft.network.codec;

public interface StreamCodec<B, V> {
}
