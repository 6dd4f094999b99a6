// Stand-in for MultiBufferSource (Minecraft): only what the mod calls.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
    public class BufferSource implements MultiBufferSource {
    }
}
