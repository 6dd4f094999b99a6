/*
 * Runs the client-side effects of an eaten memory, all timed against ClientState.clock and kept in
 * static fields. tick() works only while the memory is eaten and rem() is false: it scans for
 * known faces, fires scheduled hallucinations, and keeps CoreFx distortion going for the
 * recognition tweak and the self-lost drain. renderPhantom draws the phantom double in the world
 * pass, and render draws the HUD text and overlays. stateChanged() must be called whenever
 * memoryEaten flips, so that the hallucination schedule starts or is dropped.
 */
package com.alvevo.gluttony.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.gluttony.GluttonyMod;
import com.alvevo.gluttony.GluttonyNetwork;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * Client side of an eaten memory: the jolt of recognising a known face, phantom doubles
 * of the player, whispered scrambled names and memory fragments.
 */
final class Amnesia {
    private Amnesia() {}

    /**
     * UUIDs already recognised: the first sighting triggers a tweak and a RecognisedMsg to the
     * server, and later sightings only get the rate-limited repeat jolt.
     */
    private static final Set<UUID> RECOGNISED = new HashSet<>();
    /**
     * Length in clock ticks of a recognition tweak, shared by the tick distortion, fov and render
     * so that all three swell and fade together.
     */
    private static final int TWEAK = 60;

    /**
     * A nextHallucination of 0 means none is scheduled. An existing schedule is left alone while
     * the memory stays eaten, and dropped when it comes back.
     */
    static void stateChanged() {
        if (!ClientState.memoryEaten) {
            // Forgetting recognitions here means the same faces jolt again and are re-reported the
            // next time a memory is eaten.
            RECOGNISED.clear();
            phantom = null;
            nextHallucination = 0;
        } else if (nextHallucination == 0) {
            // The first hallucination comes 60-180s in.
            nextHallucination = ClientState.clock + 1200 + new Random().nextInt(2400);
        }
    }

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer me = mc.player;
        if (me == null) return;

        if (ClientState.memoryEaten && !ClientState.rem()) {
            // The entity scan runs only when the clock is a multiple of 5.
            if (ClientState.clock % 5 == 0) recognise(me);
            if (nextHallucination > 0 && ClientState.clock >= nextHallucination) {
                hallucinate();
                // Sooner as insanity climbs, down to a third of the delay.
                float frac = 1f - Math.min(ClientState.insanity, 100f) / 150f;
                // At insanity 0, frac is 1 and the delay is 2400 to 5999 ticks; at 100 or more,
                // frac is 1/3 and the delay is 800 to 2000.
                nextHallucination = ClientState.clock
                        + Math.round((2400 + me.getRandom().nextInt(3600)) * frac);
            }
        }
        if (phantom != null) {
            // Phantoms vanish once looked at directly, or when their time runs out.
            Vec3 to = phantom.position().add(0, 1.6, 0).subtract(me.getEyePosition());
            // A dot product above 0.97 means the phantom's head is within about 14 degrees of the
            // view direction.
            boolean watched = to.normalize().dot(me.getLookAngle()) > 0.97;
            if (watched || ClientState.clock > phantomUntil) phantom = null;
        }
        if (ClientState.clock - tweakStart < TWEAK) {
            float t = (ClientState.clock - tweakStart) / (float) TWEAK;
            // Distortion swells and fades over the length of the tweak.
            final float k = Mth.sin(t * Mth.PI);
            // Called again on every tick of the tweak; the lambda captures this tick's k.
            CoreFx.sustain("reauthgluttony:tweak", (g, st, p) -> {
                st.aberration += 1.4f * k;
                st.zoomBlur += 0.7f * k;
                st.grain += 1.2f * k;
                st.desaturate += 0.5f * k;
                st.addVignette(0x2a0306, 0.75f * k);
            });
        }

        if (ClientState.clock < lostUntil) {
            // k stays at 1 until the last 60 ticks, then falls linearly: 30 ticks left gives 0.5.
            float k = Mth.clamp((lostUntil - ClientState.clock) / 60f, 0f, 1f);
            CoreFx.sustain("reauthgluttony:lost", (g, st, p) -> {
                st.desaturate += 0.8f * k;
                st.grain += 1.0f * k;
                st.aberration += 0.6f * k;
            });
        }
    }

    private static void recognise(LocalPlayer me) {
        if (ClientState.known.isEmpty()) return;
        Vec3 eye = me.getEyePosition();
        // Looks at entities inside the player's box grown by 14 blocks on each side, leaving out
        // the player.
        for (Entity e : me.level().getEntities(me, me.getBoundingBox().inflate(14))) {
            if (!ClientState.known.contains(e.getUUID())) continue;
            Vec3 to = e.getEyePosition().subtract(eye);
            // only faces roughly in front of the player and in sight count
            if (to.normalize().dot(me.getLookAngle()) < 0.85) continue;
            if (!me.hasLineOfSight(e)) continue;
            if (RECOGNISED.contains(e.getUUID())) {
                // From 25 insanity on, an already recognised face can jolt again, rate-limited.
                float ins = ClientState.insanity;
                if (ins >= 25 && ClientState.clock >= nextRepeat
                        && me.getRandom().nextFloat() < (ins - 25) / 75f * 0.15f) {
                    nextRepeat = ClientState.clock + Math.round(600f * (1.3f - ins / 100f));
                    tweak(e);
                    // A repeat jolt ends this scan, so at most one tweak happens per pass.
                    return;
                }
                continue;
            }
            RECOGNISED.add(e.getUUID());
            tweak(e);
            GluttonyNetwork.toServer(new GluttonyNetwork.RecognisedMsg(e.getUUID()));
            // Stops after the first new recognition; other new faces wait for a later scan.
            break;
        }
    }

    static void tweak(Entity who) {
        // Restarts the shared tweak clock; tick, fov and render all measure from tweakStart.
        tweakStart = ClientState.clock;
        tweakName = who.getName().getString();
        Minecraft mc = Minecraft.getInstance();
        mc.getSoundManager().play(SimpleSoundInstance.forUI(GluttonyMod.WHISPER.get(), 0.8f, 0.7f));
        CoreFx.aberration(0.4f, 10);
    }

    /** Either a phantom double of the player off to one side, or a whisper of their scrambled name. */
    static void hallucinate() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer me = mc.player;
        if (me == null || mc.level == null) return;
        RandomSource rand = me.getRandom();
        if (rand.nextBoolean()) {
            // The phantom wears the player's own profile and stands facing them.
            float side = (rand.nextBoolean() ? 1 : -1) * (50 + rand.nextInt(20));
            float yaw = (me.getYRot() + side) * Mth.DEG_TO_RAD;
            double depth = 9 + rand.nextInt(5);
            Vec3 at = me.position().add(-Mth.sin(yaw) * depth, 0, Mth.cos(yaw) * depth);
            phantom = new RemotePlayer(mc.level, me.getGameProfile());
            phantom.setPos(at.x, me.getY(), at.z);
            Vec3 toward = me.position().subtract(at);
            // atan2 gives the math angle from the +x axis; subtracting 90 turns it into a yaw. For
            // example, a direction of +z gives atan2 = 90, which becomes yaw 0.
            float facing = (float) (Mth.atan2(toward.z, toward.x) * Mth.RAD_TO_DEG) - 90f;
            // Every rotation field is set so body and head face the player as well.
            phantom.setYRot(facing);
            phantom.yRotO = facing;
            phantom.yBodyRot = facing;
            phantom.yBodyRotO = facing;
            phantom.yHeadRot = facing;
            phantom.yHeadRotO = facing;
            // The double lasts 200 ticks unless tick removes it sooner because it is looked at.
            phantomUntil = ClientState.clock + 200;
        } else {
            // the player's name, scrambled, as a question
            whisper = scramble(ClientState.identity.isEmpty() ? ClientState.ownName : ClientState.identity, rand)
                    + "?";
            whisperStart = ClientState.clock;
            mc.getSoundManager().play(SimpleSoundInstance.forUI(GluttonyMod.WHISPER.get(), 0.9f, 0.5f));
        }
    }

    /** Swaps two random pairs of characters, never touching the first. */
    private static String scramble(String name, RandomSource rand) {
        // With at least 3 characters, indices 1 to length-1 give at least two choices. a and b can
        // be equal, in which case that pass changes nothing.
        if (name.length() < 3) return "...";
        char[] c = name.toCharArray();
        for (int i = 0; i < 2; i++) {
            int a = 1 + rand.nextInt(c.length - 1), b = 1 + rand.nextInt(c.length - 1);
            char t = c[a];
            c[a] = c[b];
            c[b] = t;
        }
        return new String(c);
    }

    static void whisper(String text) {
        whisper = text;
        whisperStart = ClientState.clock;
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(GluttonyMod.WHISPER.get(), 0.8f, 0.55f));
    }

    /** Plays a memory fragment on the reel. */
    static void fragment(String caption, String detail, byte[] frame, String wrote) {
        // An empty frame array plays with no frames, and empty detail or wrote strings add no
        // "times:" or "wrote:" mark.
        List<byte[]> frames = frame.length == 0 ? List.of() : List.of(frame);
        List<String> marks = new ArrayList<>();
        if (!detail.isEmpty()) marks.add("times:" + detail);
        if (!wrote.isEmpty()) marks.add("wrote:" + wrote);
        Reel.play(Reel.FRAGMENT, "", "", true, marks, frames, caption);
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(GluttonyMod.WHISPER.get(), 0.6f, 1.2f));
    }

    /** Drains the screen for a while and whispers the question of who the player is. */
    static void selfLost(int ticks) {
        // Sets the end time read by tick's "lost" effect, which fades out over its final 60 ticks.
        lostUntil = ClientState.clock + ticks;
        whisper = Component.translatable("reauthgluttony.lost.who").getString();
        whisperStart = ClientState.clock;
        CoreFx.flash(0xffffff, 0.4f, 10);
    }

    /** FOV squeeze over the length of a recognition tweak. */
    static float fov(float partial) {
        // Returns a multiplier that is 1 outside a tweak and dips to 0.82 at its midpoint, t = 30.
        float t = ClientState.clock - tweakStart + partial;
        if (t < 0 || t > TWEAK) return 1f;
        return 1f - 0.18f * Mth.sin(t / TWEAK * Mth.PI);
    }

    static void renderPhantom(PoseStack matrices, Camera camera, float partial) {
        if (phantom == null) return;
        Minecraft mc = Minecraft.getInstance();
        Vec3 cam = camera.getPosition();
        MultiBufferSource.BufferSource buffers = mc.renderBuffers().bufferSource();
        matrices.pushPose();
        // Moves the phantom into camera-relative space before the entity renderer draws it.
        matrices.translate(phantom.getX() - cam.x, phantom.getY() - cam.y, phantom.getZ() - cam.z);
        mc.getEntityRenderDispatcher().getRenderer(phantom).render(
                phantom, phantom.getYRot(), partial, matrices, buffers,
                10485920);
        matrices.popPose();
        // Flushes the buffered vertices now, so the phantom is drawn in this pass.
        buffers.endBatch();
    }

    static void render(GuiGraphics g, int w, int h, float partial) {
        Font font = Minecraft.getInstance().font;
        float t = ClientState.clock - tweakStart + partial;
        if (t < TWEAK) {
            // Alpha follows the same sine as the distortion, with its peak at 0.8.
            float a = Mth.sin(Mth.clamp(t / TWEAK, 0f, 1f) * Mth.PI);
            g.drawCenteredString(font, Component.translatable("reauthgluttony.tweak.know"), w / 2, h / 2 + 18,
                    Style.alpha(Style.BONE, a * 0.8f));
            // the recognised name flickers in now and then
            if ((int) t % 17 == 3) {
                g.drawCenteredString(font, tweakName, w / 2, h / 2 - 28, Style.alpha(Style.BONE, 0.5f));
            }
        }
        float wt = ClientState.clock - whisperStart + partial;
        // A whisper lasts 70 ticks, its alpha peaks at 0.75 at the midpoint, and it sways up to 2
        // pixels sideways.
        if (wt < 70f && !whisper.isEmpty()) {
            float a = Mth.sin(Mth.clamp(wt / 70f, 0f, 1f) * Mth.PI);
            int dx = (int) (Math.sin(wt * 0.7f) * 2.0);
            g.drawCenteredString(font, Component.literal(whisper).withStyle(ChatFormatting.ITALIC), w / 2 + dx,
                    h / 2 + 30, Style.alpha(0xFFB0A8A0, a * 0.75f));
        }
        if (ClientState.rem()) {
            // The overlay's alpha breathes between 0.80 and 0.90.
            float breathe = 0.85f + 0.05f * Mth.sin((ClientState.clock + partial) / 30f);
            Style.rect(g, 0, 0, w, h, Style.alpha(0xFF000000, breathe));
            g.drawCenteredString(font, Component.translatable("reauthgluttony.rem.line"), w / 2, h / 2,
                    Style.alpha(0xFF6A6460, 0.6f));
        }
    }

    /**
     * Setting the start times 1000 ticks back keeps tweak and whisper effects off until they are
     * triggered.
     */
    private static int tweakStart = -1000;
    private static String tweakName = "";
    private static String whisper = "";
    private static int whisperStart = -1000;
    private static RemotePlayer phantom;
    private static int phantomUntil;
    private static int lostUntil;
    private static int nextRepeat;
    private static int nextHallucination;

    /**
     * Resets recognitions, the phantom, the hallucination schedule and the tweak, whisper and lost
     * timers.
     */
    static void clear() {
        RECOGNISED.clear();
        phantom = null;
        nextHallucination = 0;
        whisperStart = -1000;
        tweakStart = -1000;
        lostUntil = 0;
    }
}
