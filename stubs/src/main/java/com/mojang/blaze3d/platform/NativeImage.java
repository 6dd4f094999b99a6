// Stand-in for NativeImage (Mojang blaze3d): an image that keeps its pixels in memory, ABGR as the game packs them.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

import com.mojang.blaze3d.systems.RenderSystem;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /**
     * The useCalloc flag is ignored: pixels always start at zero, where the game leaves memory
     * that was not calloc'd uninitialised.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    private int index(int x, int y) {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }

    /** The pixel as ABGR. */
    public int getPixelRGBA(int x, int y) {
        return pixels[index(x, y)];
    }

    public void setPixelRGBA(int x, int y, int abgr) {
        pixels[index(x, y)] = abgr;
    }

    public void fillRect(int x, int y, int w, int h, int abgr) {
        for (int yy = y; yy < y + h; yy++)
            for (int xx = x; xx < x + w; xx++) setPixelRGBA(xx, yy, abgr);
    }

    /** Copies the pixels of the bound texture (RenderSystem.bindTexture), where it has any, into this image. */
    public void downloadTexture(int level, boolean opaque) {
        // Reads the image last passed to RenderSystem.upload for the bound id rather than the GPU,
        // and leaves this image unchanged when none was recorded.
        NativeImage from = RenderSystem.boundImage();
        if (from == null) return;
        for (int y = 0; y < Math.min(height, from.height); y++)
            for (int x = 0; x < Math.min(width, from.width); x++) {
                int c = from.getPixelRGBA(x, y);
                setPixelRGBA(x, y, opaque ? c | 0xFF000000 : c);
            }
    }

    /** Copies all pixels from another image of the same size. */
    public void copyFrom(NativeImage other) {
        if (other.width != width || other.height != height) throw new IllegalArgumentException("Image size mismatch");
        System.arraycopy(other.pixels, 0, pixels, 0, pixels.length);
    }

    /** This image as PNG bytes. */
    public byte[] asByteArray() throws IOException {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++) {
                int c = getPixelRGBA(x, y);
                out.setRGB(x, y, (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF));
            }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(out, "png", bytes);
        return bytes.toByteArray();
    }

    public static NativeImage read(byte[] png) throws IOException {
        return read(new ByteArrayInputStream(png));
    }

    /** Decodes an image file (PNG) into a new image. */
    public static NativeImage read(InputStream in) throws IOException {
        BufferedImage src = ImageIO.read(in);
        if (src == null) throw new IOException("Could not load image: not a PNG");
        NativeImage img = new NativeImage(src.getWidth(), src.getHeight(), false);
        for (int y = 0; y < img.height; y++)
            for (int x = 0; x < img.width; x++) {
                int c = src.getRGB(x, y);
                img.setPixelRGBA(x, y, (c & 0xFF00FF00) | ((c & 0xFF) << 16) | ((c >> 16) & 0xFF));
            }
        return img;
    }

    public void close() {
        // Only drops the array, where the game frees the native memory.
        pixels = null;
    }
}
