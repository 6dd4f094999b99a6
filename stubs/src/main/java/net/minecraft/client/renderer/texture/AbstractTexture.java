// Stand-in for AbstractTexture (Minecraft): a texture with an id, given out on first use.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.systems.RenderSystem;

public abstract class AbstractTexture implements AutoCloseable {
    private static int nextId = 1;
    protected int id = -1;

    public int getId() {
        // Ids come from a counter here, not from OpenGL as in Minecraft.
        if (id == -1) id = nextId++;
        return id;
    }

    public void releaseId() {
        if (id != -1) {
            RenderSystem.releaseTexture(id);
            id = -1;
        }
    }

    public void close() {
    }
}
