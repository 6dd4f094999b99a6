package com.alvevo.gluttony.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.alvevo.gluttony.GluttonyMod;
import com.alvevo.gluttony.GluttonyNetwork;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Asks the player for a name over a painted backdrop. The answer is sent to
 * the server; if none comes before the time runs out, the screen closes by
 * itself.
 */
final class WhoScreen extends Screen {

    /**
     * Ticks before the screen closes by itself; render counts 20 per second.
     */
    private static final int TIME = 600;
    private static final int INK = 0xFF352878;
    private static final int LINE = 0xFF4A40A4;
    private static final int MID = 0xFF9C8EF4;
    private static final int CYAN = 0xFF7EE4F8;

    /**
     * Taken when the screen is built, so a resize does not restart the countdown.
     */
    private final int opened = ClientState.clock;
    private boolean sent;
    private EditBox field;
    private WhoArt art;
    private DynamicTexture texture;
    private ResourceLocation location;
    private int painted = Integer.MIN_VALUE;

    WhoScreen() {
        super(Component.translatable("reauthgluttony.who.title"));
    }

    @Override
    protected void init() {
        // One instance serves every resize: keep the name across the rebuild.
        String typed = field == null ? "" : field.getValue();
        field = new EditBox(font, width / 2 - 70, height / 2 + 4, 140, 14, Component.empty());
        field.setBordered(false);
        field.setMaxLength(24);
        field.setValue(typed);
        // Added only for input; render draws the text and caret itself.
        addWidget(field);
        setInitialFocus(field);

        // Releases the previous texture before one sized to the new screen is registered.
        removed(); // re-raster on resize
        art = new WhoArt(width, height, memories());
        // The backdrop is rastered at GUI-scaled size and blitted one to one.
        texture = new DynamicTexture(new NativeImage(width, height, true));
        location = Minecraft.getInstance().getTextureManager().register("reauthgluttony_who", texture);
        // Forces a repaint on the next render.
        painted = Integer.MIN_VALUE;
    }

    @Override
    public void removed() {
        if (location != null) Minecraft.getInstance().getTextureManager().release(location);
        location = null;
    }

    /** Every captured memory, sampled down to 160x90 RGB. */
    private static List<int[]> memories() {
        List<int[]> out = new ArrayList<>();
        for (byte[] png : MemoryCapture.pieces()) {
            try (NativeImage im = NativeImage.read(new ByteArrayInputStream(png))) {
                int[] rgb = new int[WhoArt.MW * WhoArt.MH];
                for (int y = 0; y < WhoArt.MH; y++)
                    for (int x = 0; x < WhoArt.MW; x++) {
                        int c = im.getPixelRGBA(
                                x * im.getWidth() / WhoArt.MW, y * im.getHeight() / WhoArt.MH);
                        // Swaps the red and blue bytes into the 0xRRGGBB layout WhoArt uses,
                        // dropping alpha; sampling takes the nearest pixel.
                        rgb[y * WhoArt.MW + x] = (c & 0xFF) << 16 | c & 0xFF00 | c >> 16 & 0xFF;
                    }
                out.add(rgb);
            } catch (IOException e) {
                GluttonyMod.LOGGER.debug("[Gluttony] a memory frame would not open: {}", e.toString());
            }
        }
        return out;
    }

    @Override
    public boolean isPauseScreen() {
        // The game keeps running under the screen.
        return false;
    }

    /** The screen waits for an answer; escape does not leave. */
    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        // 257 and 335 are GLFW's Enter and keypad Enter; a blank name is ignored.
        if ((key == 257 || key == 335) && !field.getValue().isBlank()) {
            answer(field.getValue());
            return true;
        }
        return super.keyPressed(key, scan, mods);
    }

    private void answer(String name) {
        // The flag is shared with the timeout, so once either has run, nothing more is sent.
        if (sent) return;
        sent = true;
        GluttonyNetwork.toServer(new GluttonyNetwork.IdentityMsg(name.trim()));
        onClose();
    }

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        // The painted backdrop in render is the background.
    }

    @Override
    public void render(GuiGraphics g, int mx, int my, float partial) {
        // Ticks since the screen opened, with the partial tick.
        float age = ClientState.clock - opened + partial;
        // Share of the time still left, from 1 down to 0.
        float left = 1f - Mth.clamp(age / TIME, 0f, 1f);
        if (painted != ClientState.clock) {
            // Repaint once per client tick.
            painted = ClientState.clock;
            art.paint(age / 20.0, left);
            NativeImage im = texture.getPixels();
            for (int y = 0; y < height; y++)
                for (int x = 0; x < width; x++) {
                    int c = art.out[y * width + x];
                    // ARGB back to the image's byte order: alpha and green stay, red and blue
                    // swap.
                    im.setPixelRGBA(x, y, c & 0xFF00FF00 | (c & 0xFF) << 16 | c >> 16 & 0xFF);
                }
            texture.upload();
        }
        g.blit(location, 0, 0, 0f, 0f, width, height, width, height);

        int cx = width / 2, cy = height / 2;

        Component q = Component.translatable("reauthgluttony.who.title");
        // The question sways by a pixel or two.
        int qx = (int) (Math.sin(age * 0.9f) * 1.5);
        int qy = (int) (Math.cos(age * 0.7f) * 1.0);
        g.drawString(font, q, cx - font.width(q) / 2 + qx, cy - 22 + qy, INK, false);

        String typed = field.getValue();
        int tx = cx - font.width(typed) / 2;
        g.drawString(font, typed, tx, cy + 6, INK, false);
        // The caret at the cursor position within the centred text.
        int caret = tx + font.width(typed.substring(0, Math.min(typed.length(),
                field.getCursorPosition()))) + 1;
        g.fill(caret, cy + 5, caret + 1, cy + 15, INK);

        // A rule under the name that shrinks as the time runs out, with a serif at each end.
        int lw = Math.round(140f * left);
        // Below 5 pixels the rule and its serifs are dropped.
        if (lw > 4) {
            int a = cx - lw / 2, b = cx + lw / 2, y = cy + 17;
            g.drawManaged(() -> {
                g.fill(a, y, b + 1, y + 1, LINE);
                g.fill(a + 2, y + 1, b - 1, y + 2, MID);
                for (int end : new int[]{a, b})
                    for (int j = -3; j <= 3; j++) {
                        // Half-widths 2, 1, 1, 0 for |j| from 0 to 3 make a small diamond; cyan
                        // fills only where half is above 0.
                        int half = 2 - (Math.abs(j) * 2 + 1) / 3;
                        g.fill(end - half, y + j, end + half + 1, y + j + 1, LINE);
                        if (half > 0) g.fill(end - half + 1, y + j, end + half, y + j + 1, CYAN);
                    }
            });
        }

        // Time up closes without sending a name. Marking it sent keeps a late Enter from sending
        // one.
        if (age >= TIME && !sent) { sent = true; onClose(); }
    }
}
