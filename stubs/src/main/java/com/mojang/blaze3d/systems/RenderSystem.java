// Stand-in for RenderSystem (Mojang blaze3d): state calls do nothing, except the texture binding that a download reads.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.NativeImage;
import java.util.HashMap;
import java.util.Map;

public class RenderSystem {
    /** Pixels of the textures that were uploaded, by texture id, so a download reads them back. */
    private static final Map<Integer, NativeImage> UPLOADED = new HashMap<>();
    private static Thread renderThread;
    private static int bound;

    /** Marks the calling thread (the game's main thread) as the render thread. */
    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    public static void bindTexture(int id) {
        bound = id;
    }

    /** Records what a texture upload would send to the GPU. */
    public static void upload(int id, NativeImage image) {
        UPLOADED.put(id, image);
    }

    public static void releaseTexture(int id) {
        UPLOADED.remove(id);
        if (bound == id) bound = 0;
    }

    /** The image last uploaded to the bound texture, or null. */
    public static NativeImage boundImage() {
        return UPLOADED.get(bound);
    }

    /**
     * These calls do nothing in this stub, where the game's RenderSystem sets blend and
     * shader-colour state for later draws.
     */
    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void setShaderColor(float r, float g, float b, float a) {
    }
}
