// Stand-in for GuiGraphics (Minecraft): the GUI drawing calls, which draw nothing but hand text to the font, over a real pose stack.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    private final int width;
    private final int height;
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;

    public GuiGraphics(int width, int height, MultiBufferSource.BufferSource bufferSource) {
        this.width = width;
        this.height = height;
        this.bufferSource = bufferSource;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public PoseStack pose() {
        return pose;
    }

    public MultiBufferSource.BufferSource bufferSource() {
        return bufferSource;
    }

    public void flush() {
        bufferSource.endBatch();
    }

    /** Runs drawing code and flushes what it drew. */
    public void drawManaged(Runnable drawing) {
        flush();
        drawing.run();
        flush();
    }

    /**
     * Does nothing here, so later drawing keeps its colour, unlike Minecraft, where this tints the
     * GUI drawing that follows.
     */
    public void setColor(float r, float g, float b, float a) {
    }

    /**
     * Draws nothing here, whereas Minecraft fills the rectangle with the ARGB colour.
     */
    public void fill(int x0, int y0, int x1, int y1, int color) {
    }

    /**
     * Draws nothing here, unlike Minecraft, which draws this region of the texture.
     */
    public void blit(ResourceLocation texture, int x, int y, float u, float v, int w, int h, int texW, int texH) {
    }

    /** Draws text through the font; returns the x after it. */
    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        return font.drawInBatch(text, x, y, color, shadow, pose.last().pose(), bufferSource, Font.DisplayMode.NORMAL, 0,
                0xF000F0);
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, Component text, int x, int y, int color) {
        return drawString(font, text, x, y, color, true);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, Font.plain(text), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }
}
