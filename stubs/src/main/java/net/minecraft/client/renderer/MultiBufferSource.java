// Stand-in for MultiBufferSource (Minecraft): hands out a vertex buffer per render type; these draw nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    /** The batching buffer source; ending a batch draws what was batched (here: nothing). */
    public class BufferSource implements MultiBufferSource {
        public VertexConsumer getBuffer(RenderType type) {
            return VertexConsumer.NONE;
        }

        public void endBatch() {
        }

        public void endBatch(RenderType type) {
        }
    }
}
