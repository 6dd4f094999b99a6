package com.alvevo.gluttony.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.alvevo.gluttony.GluttonyMod;
import com.alvevo.gluttony.GluttonyNetwork;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.player.LocalPlayer;

/**
 * Keeps a small line of memories — the last sixteen small pictures (160x90) of what the player saw — and sends them
 * up to the server for a session.
 *
 * A frame is taken now and then, and at once when the player takes a hard hit, nearly dies, changes dimension or
 * wakes up. Taking the picture is cheap; turning it small is not, so that happens on a worker, never on the render
 * thread.
 */
final class MemoryCapture {
    private MemoryCapture() {}

    /**
     * Most frames held at once; keep() drops one before adding when this is reached.
     */
    static final int MAX = 16;

    private static final int W = 160, H = 90;
    /**
     * That is 1800 clock steps between ordinary frames; an event frame needs only 60 since the
     * last shot.
     */
    private static final int PERIOD = 30 * 60;            // clock steps between ordinary frames

    /** A small picture of one moment, and whether it was taken because something happened to the player. */
    private record Frame(byte[] png, boolean event) {}

    private static final List<Frame> FRAMES = new ArrayList<>();

    // Screenshots are turned small off the render thread — on one worker, so heavy events cannot steal the machine.
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Gluttony memory capture");
        t.setDaemon(true);
        return t;
    });

    private static boolean wanted;
    private static boolean wantedEvent;
    /**
     * Far in the past, so the spacing checks do not hold back the first frame.
     */
    private static int lastShot = -100000;
    /**
     * -1 means no reading yet. The hard-hit check needs a reading of 0 or more, and -1 is not
     * above 4, so the first tick raises no event.
     */
    private static float lastHealth = -1;
    private static String lastDim = "";
    private static boolean wasSleeping;
    /** the frames the last send was cut from — kept so they can be handed out again. */
    private static final List<byte[]> LOST = new ArrayList<>();

    /** Watches for whatever changes the player — a hit, a dimension change, waking — and wants a picture. */
    static void tick() {
        var mc = Minecraft.getInstance();
        var p = mc.player;
        // Returning here leaves the old health, dimension and sleep readings in place, so a change
        // made meanwhile counts as an event on the first tick back.
        if (p == null || !ClientState.capture || ClientState.rem()) return;
        float hp = p.getHealth();
        String dim = p.level().dimension().location().toString();
        boolean event = false;
        if (lastHealth >= 0 && lastHealth - hp >= 6) event = true;                      // a hard hit
        // Fires only on crossing down to 4, not on every tick spent that low.
        if (hp <= 4 && lastHealth > 4) event = true;                                    // nearly dying
        if (!dim.equals(lastDim) && !lastDim.isEmpty()) event = true;                   // another dimension
        if (wasSleeping && !p.isSleeping()) event = true;                                // waking up
        // Updated after the checks so each one compares against the previous tick.
        lastHealth = hp; lastDim = dim; wasSleeping = p.isSleeping();

        // An event within 60 steps of the last shot is dropped, not deferred; the ordinary branch
        // cannot fire then either.
        if (event && ClientState.clock - lastShot > 60) { wanted = true; wantedEvent = true; }
        else if (ClientState.clock - lastShot > PERIOD) { wanted = true; wantedEvent = false; }
    }

    /** Called just before the HUD is drawn, so the picture holds the world without the HUD. */
    static void beforeHud() {
        if (!wanted) return;
        var mc = Minecraft.getInstance();
        // Returning without clearing wanted retries on the next frame. Event frames are taken even
        // with the GUI hidden.
        if (mc.screen != null || (mc.options.hideGui && !wantedEvent)) return;   // no menus; an ordinary frame waits out F1
        wanted = false;
        lastShot = ClientState.clock;
        // Copied now because the worker runs later, after tick() may have changed wantedEvent.
        final boolean event = wantedEvent;
        final NativeImage full;
        try {
            // Read here on the render thread. A failure loses this frame, and wanted is already
            // cleared.
            full = Screenshot.takeScreenshot(mc.getMainRenderTarget());
        } catch (RuntimeException e) {
            return;
        }
        WORKER.execute(() -> {
            // The worker owns the full screenshot from here and closes it with the small image,
            // whatever happens.
            try (full; NativeImage small = new NativeImage(W, H, false)) {
                // average a patch of the source for each pixel, so the picture is not a random dot of it
                int sw = full.getWidth(), sh = full.getHeight();
                for (int y = 0; y < H; y++)
                    for (int x = 0; x < W; x++) {
                        // For 1920x1080 each pixel covers a 12x12 patch. Math.max keeps at least
                        // one source pixel when the screen is narrower than 160 or shorter than
                        // 90, so n is never zero.
                        int x0 = x * sw / W, x1 = Math.max(x0 + 1, (x + 1) * sw / W);
                        int y0 = y * sh / H, y1 = Math.max(y0 + 1, (y + 1) * sh / H);
                        long r = 0, g = 0, b = 0, n = 0;
                        // A 12x12 patch gives 36 samples instead of 144.
                        for (int yy = y0; yy < y1; yy += 2)                       // stride the average: cheaper
                            for (int xx = x0; xx < x1; xx += 2) {
                                int c = full.getPixelRGBA(xx, yy);
                                // Red is taken from the low byte; the write below puts the
                                // channels back in the same order.
                                r += c & 0xFF; g += (c >> 8) & 0xFF; b += (c >> 16) & 0xFF; n++;
                            }
                        // Keeps the top five bits of each channel: an average of 203 becomes 200.
                        int rr = (int) (r / n) & 0xF8, gg = (int) (g / n) & 0xF8, bb = (int) (b / n) & 0xF8;
                        small.setPixelRGBA(x, y, 0xFF000000 | (bb << 16) | (gg << 8) | rr);   // quantised colours
                    }
                byte[] png = small.asByteArray();
                // FRAMES is not synchronised, so the frame goes back to the client thread rather
                // than being added here.
                Minecraft.getInstance().execute(() -> keep(new Frame(png, event)));
            } catch (Exception e) {
                GluttonyMod.LOGGER.debug("[Gluttony] a memory frame was lost: {}", e.toString());
            }
        });
    }

    /** Keeps a frame, dropping the oldest ordinary one first, so frames of something that happened are the last to go. */
    private static void keep(Frame f) {
        // When every held frame is an event, drop stays 0 and the oldest event frame goes.
        if (FRAMES.size() >= MAX) {
            int drop = 0;
            for (int i = 0; i < FRAMES.size(); i++)
                if (!FRAMES.get(i).event()) { drop = i; break; }
            FRAMES.remove(drop);
        }
        FRAMES.add(f);
    }

    /** Hands the held frames up, in parts, for this session. */
    static void upload(int session) {
        List<byte[]> pngs = new ArrayList<>();
        for (Frame f : FRAMES) pngs.add(f.png());
        upload(session, pngs);
        // the sent frames are kept in LOST so they can be handed out again
        if (!pngs.isEmpty()) { LOST.clear(); LOST.addAll(pngs); }
        FRAMES.clear();
    }

    private static final int CHUNK = 30_000;

    /** Sends the frames as parts and, last of all, a signal that the set is complete. */
    static void upload(int session, List<byte[]> pngs) {
        int index = 0;
        for (byte[] data : pngs) {
            // Ceiling division: 70,000 bytes make three parts of 30,000, 30,000 and 10,000. An
            // empty frame makes none but still uses an index.
            int parts = (data.length + CHUNK - 1) / CHUNK;
            for (int part = 0; part < parts; part++) {
                int from = part * CHUNK, to = Math.min(data.length, from + CHUNK);
                byte[] piece = Arrays.copyOfRange(data, from, to);
                GluttonyNetwork.toServer(new GluttonyNetwork.ChunkMsg(session, index, part, parts, piece));
            }
            index++;
        }
        // Sent even when the list is empty.
        GluttonyNetwork.toServer(new GluttonyNetwork.ChunksDoneMsg(session));
    }

    /** The held frames, as they are sent. */
    static List<byte[]> snapshot() {
        List<byte[]> out = new ArrayList<>();
        for (Frame f : FRAMES) out.add(f.png());
        return out;
    }

    /** The last sent frames if there are any, otherwise the held ones. */
    static List<byte[]> pieces() { return LOST.isEmpty() ? snapshot() : new ArrayList<>(LOST); }

    /**
     * With health at -1 and no dimension, the next tick takes fresh readings without raising an
     * event.
     */
    static void clear() { FRAMES.clear(); LOST.clear(); lastHealth = -1; lastDim = ""; }
}
