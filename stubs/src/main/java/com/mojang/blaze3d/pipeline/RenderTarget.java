// Stand-in for RenderTarget (Mojang blaze3d): a framebuffer whose colour buffer is kept in memory; nothing draws into it.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.NativeImage;

public class RenderTarget {
    public int width;
    public int height;
    /** The colour buffer, cleared to opaque black. */
    private final NativeImage colour;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
        this.colour = new NativeImage(width, height, false);
        colour.fillRect(0, 0, width, height, 0xFF000000);
    }

    /**
     * Does nothing in this stub; the game's RenderTarget binds its framebuffer for drawing here.
     */
    public void bindWrite(boolean setViewport) {
    }

    public NativeImage colour() {
        return colour;
    }
}
