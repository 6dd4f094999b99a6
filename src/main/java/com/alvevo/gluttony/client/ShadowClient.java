package com.alvevo.gluttony.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.alvevo.authcore.client.fx.CoreFx;
import com.alvevo.gluttony.GluttonyMod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

import org.joml.Matrix4f;

/** Client side of the tension engine: dread, self-doubt, the breakdown and the carved arm. */
final class ShadowClient {
    /**
     * The whole screen is drawn black while the clock is below this tick. Zero means no blackout.
     */
    private static int blackoutUntil, nextBlackout;
    private static int nextHudLoss;
    /**
     * Maps each hidden HUD layer to the last clock tick it stays hidden. hudGone only checks
     * whether a key is present, so expiry depends on the sweep at the start of tick.
     */
    private static final Map<ResourceLocation, Integer> HUD_GONE = new HashMap<>();
    private static int nextDoubt;
    /** Clock tick at which the last breakdown started. */
    private static int breakdownAt = -100000;

    private ShadowClient() {
    }

    /** True while a memory has been eaten and the player is not under Rem's protection. */
    private static boolean haunted() {
        return ClientState.memoryEaten && !ClientState.rem();
    }

    // ---- the tick ------------------------------------------------------------------------------------------

    static void tick() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        RandomSource r = mc.player.getRandom();
        int now = ClientState.clock;

        // Drop HUD pieces whose hiding time has run out.
        HUD_GONE.values().removeIf(until -> until < now);
        // When not haunted, dread() is not called at all. The eased dread level then stays where
        // it was rather than ebbing.
        float ins = haunted() ? ClientState.insanity : 0f;

        if (ins > 0f) dread(mc, ins, now);

        // Self-doubt: the voice asks who you are, once your name is gone.
        if (ClientState.nameEaten && !ClientState.rem() && ClientState.self >= 75f) {
            // Zero means not scheduled. The first tick that meets the condition only sets the
            // timer, so the first question comes 1200 to 2399 ticks later. The timer is not reset
            // when the condition lapses.
            if (nextDoubt == 0) nextDoubt = now + 1200 + r.nextInt(1200);
            if (now >= nextDoubt) {
                Amnesia.whisper(Component.translatable("reauthgluttony.self.who").getString());
                nextDoubt = now + 1200 + r.nextInt(1200);
            }
        }

        // HUD ghosts and blackouts, while haunted: now and then a piece of the HUD goes missing
        // for a few seconds, and more rarely the screen goes black for a moment. Zero means not
        // scheduled, as for the self-doubt timer.
        if (haunted()) {
            if (nextHudLoss == 0) nextHudLoss = now + 600 + r.nextInt(600);
            if (now >= nextHudLoss) {
                HUD_GONE.put(PIECES.get(r.nextInt(PIECES.size())), now + 60 + r.nextInt(100));
                nextHudLoss = now + 600 + r.nextInt(600);
            }
            if (nextBlackout == 0) nextBlackout = now + 1200 + r.nextInt(1200);
            if (now >= nextBlackout) {
                blackoutUntil = now + 4 + r.nextInt(6);
                nextBlackout = now + 1200 + r.nextInt(1200);
            }
        }

        // COLLAPSE / CROLLO
        if (ClientState.crollo) {
            // The effect ramps from 0 to 1 over the first 40 ticks of the breakdown. For example,
            // 10 ticks in gives 0.25.
            float k = Mth.clamp((now - breakdownAt) / 40f, 0f, 1f);
            CoreFx.sustain("reauthgluttony:breakdown", (t, f, p) -> {
                f.desaturate += k;
                f.zoomBlur += 0.5f * k;
                f.addVignette(0x000000, 0.9f * k);
                f.grain += 0.8f * k;
            });
            // The equality holds on one tick only, so the screen opens once, 80 ticks after
            // breakdown() ran. With the initial far-past start it never matches.
            if (now - breakdownAt == 80 && !(mc.screen instanceof WhoScreen)) {
                mc.setScreen(new WhoScreen());
            }
        } else if (mc.screen instanceof WhoScreen) {
            mc.setScreen(null);
        }
    }

    // ---- DREAD ---------------------------------------------------------------------------------------------

    /** Translation keys of the pleas whispered when a known face stares at you from close by. */
    private static final String[] PLEAS = {
            "reauthgluttony.dread.its_me", "reauthgluttony.dread.remember", "reauthgluttony.dread.my_name",
            "reauthgluttony.dread.come_back", "reauthgluttony.dread.what_wrong"};
    /** Guards against re-entry while an arm is being drawn. */
    private static boolean drawingArm;

    private static float dread;        // eased, so the effect builds slowly instead of flipping
    private static int nextBeat, nextPlea;

    private static void dread(Minecraft mc, float ins, int now) {
        LocalPlayer me = mc.player;
        Vec3 eye = me.getEyePosition();
        Vec3 look = me.getViewVector(1f);
        // Nearest starer and the total regard of known entities in view.
        float watched = 0f;
        Entity starer = null;
        double starerDist = 99;
        // mc.level is used without a check because tick has already returned if there is no
        // player.
        for (Entity e : mc.level.entitiesForRendering()) {
            if (e == me || !(e instanceof LivingEntity) || !ClientState.known.contains(e.getUUID())) continue;
            double d = e.distanceTo(me);
            if (d > 24) continue;
            Vec3 to = e.getEyePosition().subtract(eye).normalize();
            // A dot product above 0.35 means the entity is within about 70 degrees of the view
            // direction.
            boolean inView = to.dot(look) > 0.35 && me.hasLineOfSight(e); // ahead and not through walls
            if (!inView) continue;
            // This weight falls linearly from 1 at distance 0 to 0 at 24 blocks. For example, 12
            // blocks gives 0.5.
            float near = (float) (1 - d / 24.0);
            // A dot product above 0.85 means the entity faces back within about 32 degrees. A
            // starer adds its full weight, an onlooker only 0.4.
            boolean staring = e.getViewVector(1f).dot(to.scale(-1)) > 0.85; // they're facing back
            watched += near * (staring ? 1f : 0.4f);
            if (staring && d < starerDist) { starer = e; starerDist = d; }
        }

        // Regard is capped at 1.5, then scaled to 0..1 and by insanity. For example, watched 0.75
        // at insanity 80 gives 0.5 × 0.8 = 0.4.
        float want = Mth.clamp(watched, 0f, 1.5f) / 1.5f * (ins / 100f);
        // Rising closes 6% of the gap per tick, falling only 2%.
        dread += (want - dread) * (want > dread ? 0.06f : 0.02f); // creep in, ebb out
        // Below 0.01 nothing plays, and the heartbeat timer is not advanced.
        if (dread < 0.01f) return;
        float k = dread;

        // The heartbeat: louder and faster as dread grows.
        int period = Math.round(Mth.lerp(k, 34f, 11f));
        // The beat period runs from 34 ticks at no dread to 11 at full dread. For example, k = 0.5
        // gives 22.5, which rounds to 23.
        if (now >= nextBeat) {
            nextBeat = now + period;
            mc.getSoundManager().play(SimpleSoundInstance.forUI(SoundEvents.WARDEN_HEARTBEAT, 1.05f, 0.15f + 0.55f * k));
            CoreFx.zoomBlur(0.06f + 0.18f * k, 4);
        }
        // A pulse that swells right after each beat and ebbs between.
        float beat = 1f - Mth.clamp((float) (nextBeat - now) / period, 0f, 1f);
        // beat goes from 0 just after a heartbeat to 1 just before the next. swell is a bell curve
        // that peaks at 1 when beat is 0.05 and is about 0.37 at 0.13.
        float swell = (float) Math.exp(-Math.pow((beat - 0.05) / 0.08, 2));
        CoreFx.sustain("reauthgluttony:dread", (t, f, p) -> {
            f.addVignette(0x050304, 0.25f + 0.55f * k + 0.12f * k * swell);
            f.desaturate += 0.25f * k;
            f.aberration += 0.12f * k * swell;
        });

        // A plea when a starer is close and dread is high enough.
        if (starer != null && starerDist < 7 && k > 0.35f && now >= nextPlea) {
            // Pleas are spaced 400 to 799 ticks apart.
            nextPlea = now + 400 + me.getRandom().nextInt(400);
            Amnesia.whisper(Component.translatable(PLEAS[me.getRandom().nextInt(PLEAS.length)]).getString());
        }
    }

    /** Starts the breakdown: a whisper, a white flash and a zoom blur. */
    static void breakdown() {
        // The fade factors in tick and render measure from this tick.
        breakdownAt = ClientState.clock;
        Minecraft mc = Minecraft.getInstance();
        mc.getSoundManager().play(SimpleSoundInstance.forUI(GluttonyMod.WHISPER.get(), 0.6f, 0.6f));
        CoreFx.flash(0xFFFFFF, 0.5f, 12);
        CoreFx.zoomBlur(0.5f, 10);
    }

    // ---- HUD ghosts ----------------------------------------------------------------------------------------

    private static final List<ResourceLocation> PIECES = List.of(
            VanillaGuiLayers.HOTBAR, VanillaGuiLayers.PLAYER_HEALTH, VanillaGuiLayers.EXPERIENCE_BAR,
            VanillaGuiLayers.CROSSHAIR, VanillaGuiLayers.ARMOR_LEVEL);

    static boolean hudGone(ResourceLocation overlay) {
        return HUD_GONE.containsKey(overlay);
    }

    /** Draws the blackout and the darkening overlay of the breakdown. */
    static void render(GuiGraphics g, int w, int h, float partial) {
        if (ClientState.clock < blackoutUntil) Style.rect(g, 0, 0, w, h, 0xFF000000);
        if (ClientState.crollo) {
            // This overlay fades in over 60 ticks to 85% opacity. The partial tick keeps the fade
            // smooth between ticks.
            float k = Mth.clamp((ClientState.clock - breakdownAt + partial) / 60f, 0f, 1f);
            Style.rect(g, 0, 0, w, h, Style.alpha(0xFF15130F, 0.85f * k));
        }
    }

    // ---- the crumbling language ----------------------------------------------------------------------------

    /** Whether text should crumble; seeded per string and per ten ticks so letters stay gone. */
    static boolean crumbling() {
        return haunted() && ClientState.insanity > 50;
    }

    static String crumble(String text) {
        if (!crumbling()) return text;
        float p = (ClientState.insanity - 50) / 100f * 0.8f;
        RandomSource r = RandomSource.create(text.hashCode() * 31L + ClientState.clock / 10);
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) out.append(c != ' ' && r.nextFloat() < p ? ' ' : c);
        return out.toString();
    }

    // ---- the carved arm ------------------------------------------------------------------------------------

    /** Renderer hook for one arm. Returning true means the arm was drawn here. */
    static boolean arm(PoseStack pose, MultiBufferSource buffers, int light,
                       AbstractClientPlayer player, HumanoidArm side) {
        // If this hook fires again while carveArm draws the hand, it returns false, so that inner
        // call draws normally instead of recursing.
        if (drawingArm || !haunted() || ClientState.insanity < 75) return false;
        drawingArm = true;
        try {
            return carveArm(pose, buffers, light, player, side);
        } finally {
            // The flag is cleared even when drawing throws, so later frames still reach carveArm.
            drawingArm = false;
        }
    }

    /** Draws the hand, then writes words along the forearm. */
    private static boolean carveArm(PoseStack pose, MultiBufferSource buffers, int light,
                                    AbstractClientPlayer player, HumanoidArm side) {
        Minecraft mc = Minecraft.getInstance();
        // Returning false leaves the arm to normal rendering when the renderer is not a
        // PlayerRenderer.
        if (!(mc.getEntityRenderDispatcher().getRenderer(player) instanceof PlayerRenderer renderer)) return false;
        if (side == HumanoidArm.RIGHT) renderer.renderRightHand(pose, buffers, light, player);
        else renderer.renderLeftHand(pose, buffers, light, player);

        // The text is placed relative to the arm part, so it follows the arm's animation.
        PlayerModel<AbstractClientPlayer> model = renderer.getModel();
        ModelPart part = side == HumanoidArm.RIGHT ? model.rightArm : model.leftArm;

        String words = carving();
        Font font = mc.font;
        pose.pushPose();
        part.translateAndRotate(pose); // into the arm part's space
        // Just outside the side face of the arm.
        float sideX = side == HumanoidArm.RIGHT ? -0.18875f : 0.18875f;
        pose.translate(sideX, 0.5625f, 0f);
        // Turn the text plane to the side, then roll it so the text runs down the arm.
        pose.mulPose(Axis.YP.rotationDegrees(side == HumanoidArm.RIGHT ? 90f : -90f));
        pose.mulPose(Axis.ZP.rotationDegrees(-90f));
        float scale = 0.018055554f;
        // The negative y flips font space, where y grows downward, to fit the pose.
        pose.scale(scale, -scale, scale);

        Matrix4f m = pose.last().pose();
        // A dark red ink.
        int ink = 0xFF7A1418;
        // Shifting left by half the text width centres the words on the arm.
        font.drawInBatch(words, -font.width(words) / 2f, -4f, ink, false,
                m, buffers, Font.DisplayMode.NORMAL, 0, light);
        pose.popPose();
        return true;
    }

    /** What to carve down the arm: an old chat line, your own name with a letter missing, or "who". */
    private static String carving() {
        // The choice cycles 0, 1, 2 every 400 ticks, so a full cycle lasts 1200 ticks.
        int pick = (ClientState.clock / 400) % 3;
        if (pick == 1 && !ClientState.oldLines.isEmpty()) {
            // The chosen old line changes every 1200 ticks and is cut to 18 characters.
            String line = ClientState.oldLines.get((ClientState.clock / 1200) % ClientState.oldLines.size());
            return line.length() > 18 ? line.substring(0, 18) : line;
        }
        if (pick == 2 && ClientState.ownName.length() > 2) {
            char[] c = ClientState.ownName.toCharArray();
            // The index lies between 1 and length-1, so the first letter is never replaced. For
            // example, a 5-letter name at clock/400 = 7 gives 1 + 7 % 4 = 4.
            int i = 1 + (ClientState.clock / 400) % (c.length - 1);
            c[i] = '?'; // one letter after the first falls away
            return new String(c);
        }
        // Reached for pick 0, and for picks 1 and 2 when there are no old lines or the name is too
        // short.
        return Component.translatable("reauthgluttony.self.who").getString();
    }

    // ---- the lost name -------------------------------------------------------------------------------------

    /** True once the name is eaten, unprotected and self-loss is high. */
    static boolean doubt() {
        // This is the same condition that drives the self-doubt whisper in tick.
        return ClientState.nameEaten && !ClientState.rem() && ClientState.self >= 75f;
    }

    /** Prefixes a chat line with a grey "<???>" in place of a name. */
    static net.minecraft.network.chat.Component nameless(net.minecraft.network.chat.Component content) {
        return net.minecraft.network.chat.Component.literal("<???> ").withStyle(net.minecraft.ChatFormatting.GRAY)
                .append(content);
    }

    static void clear() {
        HUD_GONE.clear();
        nextDoubt = nextHudLoss = nextBlackout = blackoutUntil = 0;
        // A far-past start makes the breakdown fade factors clamp to 1. It also keeps the 80-tick
        // check from matching until breakdown() runs.
        breakdownAt = -100000;
    }
}
