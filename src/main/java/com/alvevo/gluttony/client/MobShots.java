package com.alvevo.gluttony.client;

import com.mojang.blaze3d.platform.NativeImage;
import com.alvevo.authcore.cinema.client.CinemaClient;
import com.alvevo.gluttony.GluttonyMod;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderFrameEvent;

/**
 * Takes small pictures of the world from a mob's point of view. Planned moments are shot one at a time, a few clock
 * steps apart; when a victim is asked for, up to four of those shots are picked — or, if none were taken, four views
 * turned around the victim's eye — and they are added to the reel and sent to the server.
 */
@EventBusSubscriber(modid = "reauthgluttony", value = Dist.CLIENT)
public final class MobShots {
    private MobShots() {}

    private static final int W = 160, H = 90;       // the same size as the player's memory line
    private static final int EVERY = 8;             // slow work on the render thread: one shot per eight clock steps

    /**
     * Each moment is five floats, in this order.
     */
    private static final List<float[]> TODO = new ArrayList<>();   // x, y, z, yaw, pitch
    private static final List<byte[]> TAKEN = new ArrayList<>();
    /**
     * The clock step at which the next planned shot may be taken.
     */
    private static int next;
    /** The victim whose pictures are wanted, and the session to send them for; -1 when none. */
    private static int pendingVictim = -1, pendingSession = -1;

    /** Plans a batch of shots, replacing any earlier plan; the first is taken a few clock steps from now. */
    static void plan(List<float[]> moments) {
        // TAKEN is cleared too, so shots from an older plan are not mixed into this one.
        TODO.clear(); TAKEN.clear();
        TODO.addAll(moments);
        next = ClientState.clock + 4;
    }

    /** Asks for the pictures of a victim — handled on the next render frame. */
    static void request(int entity, int session) { pendingVictim = entity; pendingSession = session; }

    @SubscribeEvent
    public static void onRender(RenderFrameEvent.Pre event) {
        var mc = Minecraft.getInstance();
        if (mc.level == null || mc.player == null) return;

        if (!TODO.isEmpty() && ClientState.clock >= next) {
            // At most one shot per render frame. The moment is used up even if no picture comes of
            // it.
            next = ClientState.clock + EVERY;
            float[] m = TODO.remove(0);
            // A moment in an unloaded chunk is dropped without a shot.
            if (mc.level.hasChunkAt(BlockPos.containing(m[0], m[1], m[2]))) {
                byte[] shot = shoot(mc, m[0], m[1], m[2], m[3], m[4]);
                if (shot != null) TAKEN.add(shot);
            }
        }

        if (pendingVictim >= 0) {
            int id = pendingVictim;
            // Cleared before the work, so a failing request is not retried on every frame.
            pendingVictim = -1;
            // pick returns a new list, so the fallback views below never land in TAKEN.
            List<byte[]> shots = pick(TAKEN, 4);
            if (shots.isEmpty()) {
                var victim = mc.level.getEntity(id);
                if (victim != null) {
                    // four views around the victim's eye: straight ahead at its own pitch, then the other three ways
                    var eye = victim.getEyePosition();
                    for (float turn : new float[]{0, -90, 180, 90}) {
                        byte[] shot = shoot(mc, (float) eye.x, (float) eye.y, (float) eye.z,
                                victim.getYHeadRot() + turn, turn == 0 ? victim.getXRot() : 5);
                        if (shot != null) shots.add(shot);
                    }
                }
            }
            // A request ends the plan: moments not yet shot are dropped.
            TODO.clear(); TAKEN.clear();
            if (shots.isEmpty()) return;
            Reel.inject(shots);
            // This overload sends only the given shots; FRAMES and LOST are untouched.
            MemoryCapture.upload(pendingSession, shots);
        }
    }

    /** Up to {@code n} frames, spread evenly across the batch. */
    private static List<byte[]> pick(List<byte[]> all, int n) {
        List<byte[]> out = new ArrayList<>();
        if (all.size() <= n) { out.addAll(all); return out; }
        for (int i = 0; i < n; i++)
            out.add(all.get(Math.round((float) (i * (all.size() - 1)) / (n - 1))));
        return out;
    }

    /** One turn of the camera: renders the world from (x,y,z,yaw,pitch) into a small image, and always puts back what
     *  it found. Returns the image, or null if anything refused. */
    private static byte[] shoot(Minecraft mc, float x, float y, float z, float yaw, float pitch) {
        var camera = mc.getCameraEntity();
        var view = mc.options.getCameraType();
        boolean hideGui = mc.options.hideGui;
        // Created only to carry the camera; it is never added to the level.
        var eye = EntityType.MARKER.create(mc.level);
        if (eye == null) return null;
        eye.moveTo(x, y, z, yaw, pitch);
        // the previous positions must equal the current ones, or the eye is rendered between two spots
        eye.xo = eye.xOld = x; eye.yo = eye.yOld = y; eye.zo = eye.zOld = z;
        eye.yRotO = yaw; eye.xRotO = pitch;

        // The cinema script is taken out for the shot and put back in finally.
        Object script = cinema(null);
        try {
            mc.options.hideGui = true;
            mc.options.setCameraType(CameraType.FIRST_PERSON);
            mc.setCameraEntity(eye);
            mc.getMainRenderTarget().bindWrite(true);
            // This runs during RenderFrameEvent.Pre, so the player's own frame is drawn over it
            // afterwards.
            mc.gameRenderer.renderLevel(mc.getTimer());

            try (NativeImage full = Screenshot.takeScreenshot(mc.getMainRenderTarget());
                 NativeImage small = new NativeImage(W, H, false)) {
                shrink(full, small);
                // The return still passes through finally, so the camera, view and GUI setting are
                // restored on success as well.
                return small.asByteArray();
            }
        } catch (Exception ex) {
            GluttonyMod.LOGGER.debug("[Gluttony] a mob's moment could not be seen: {}", ex.toString());
            return null;
        } finally {
            cinema(script);
            mc.setCameraEntity(camera);
            mc.options.setCameraType(view);
            mc.options.hideGui = hideGui;
            // Rebinds the main target after the restore, for the frame that follows.
            mc.getMainRenderTarget().bindWrite(true);
        }
    }

    /** Puts {@code put} into the cinema client's script field by reflection and returns what was there, or null. */
    private static Field scriptField;
    private static Object cinema(Object put) {
        try {
            // Looked up once and cached. The field is static, so get and set take null as the
            // target.
            if (scriptField == null) {
                scriptField = CinemaClient.class.getDeclaredField("script");
                scriptField.setAccessible(true);
            }
            Object was = scriptField.get(null);
            scriptField.set(null, put);
            return was;
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any failure reads as nothing being there, so the finally in shoot writes null back.
            return null;
        }
    }

    /**
     * The same patch average as MemoryCapture's, but run on the render thread, which is why shots
     * are spaced EVERY steps apart.
     */
    private static void shrink(NativeImage full, NativeImage small) {
        int sw = full.getWidth(), sh = full.getHeight();
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) {
                int x0 = x * sw / W, x1 = Math.max(x0 + 1, (x + 1) * sw / W);
                int y0 = y * sh / H, y1 = Math.max(y0 + 1, (y + 1) * sh / H);
                long r = 0, g = 0, b = 0, n = 0;
                for (int yy = y0; yy < y1; yy += 2)
                    for (int xx = x0; xx < x1; xx += 2) {
                        int c = full.getPixelRGBA(xx, yy);
                        r += c & 0xFF; g += (c >> 8) & 0xFF; b += (c >> 16) & 0xFF; n++;
                    }
                int rr = (int) (r / n) & 0xF8, gg = (int) (g / n) & 0xF8, bb = (int) (b / n) & 0xF8;
                small.setPixelRGBA(x, y, 0xFF000000 | (bb << 16) | (gg << 8) | rr);
            }
    }
}
