package com.alvevo.gluttony.client;

import com.alvevo.gluttony.GluttonyNetwork;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.Input;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;

/** Client half of possession: moves the camera into the host and relays this client's input to the server. */
@EventBusSubscriber(modid = "reauthgluttony", value = Dist.CLIENT)
public final class PossessClient {
    private PossessClient() {}

    /**
     * -1 means the camera is not in a host. driving means this client steers the host. driven
     * means the server steers this player. attack latches a click until the next input packet.
     */
    private static int host = -1;
    private static boolean driving;
    private static boolean driven;
    private static boolean attack;

    static void possess(GluttonyNetwork.PossessMsg m) {
        host = m.host();
        driving = m.control();
        // Leaving a host hands the camera back to the player.
        Minecraft mc = Minecraft.getInstance();
        // Only leaving resets the camera. Entering is done in onTick, once the host entity is
        // loaded.
        if (host < 0 && mc.player != null) mc.setCameraEntity(mc.player);
    }

    /** Entities this client should not render, by entity id. */
    private static final java.util.Set<Integer> HIDDEN = new java.util.HashSet<>();
    private static boolean blind;

    /** Marks or unmarks an entity as hidden; the player renderer skips hidden ones. */
    static void hidden(GluttonyNetwork.HiddenMsg m) {
        if (m.hidden()) HIDDEN.add(m.entity());
        else HIDDEN.remove(m.entity());
    }

    /**
     * Highest priority, so the render is cancelled before lower-priority listeners handle it.
     */
    @net.neoforged.bus.api.SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.HIGHEST)
    public static void onRenderPlayer(net.neoforged.neoforge.client.event.RenderPlayerEvent.Pre event) {
        if (HIDDEN.contains(event.getEntity().getId())) event.setCanceled(true);
    }

    /** Server took or returned control of this player; while driven, a blocking screen swallows input. */
    static void possessed(GluttonyNetwork.PossessedMsg m) {
        driven = m.controlled();
        blind = m.blind();
        Minecraft mc = Minecraft.getInstance();
        if (driven) {
            // Skip when the screen is already up, so it is not replaced by a fresh instance.
            if (!(mc.screen instanceof Driven)) mc.setScreen(new Driven());
            // A blinded player loses sound as well as sight.
            if (blind) mc.getSoundManager().stop();
        } else if (mc.screen instanceof Driven) {
            mc.setScreen(null);
        }
    }

    /** Screen that swallows all keys, typing and clicks, and cannot be closed with Esc. */
    static final class Driven extends net.minecraft.client.gui.screens.Screen {
        Driven() { super(net.minecraft.network.chat.Component.empty()); }
        @Override public boolean shouldCloseOnEsc() { return false; }
        @Override public boolean isPauseScreen() { return false; }
        @Override public void render(net.minecraft.client.gui.GuiGraphics g, int mx, int my, float partial) {
            // Blind fills the screen with opaque black. Otherwise nothing is drawn and the world
            // stays visible.
            if (blind) g.fill(0, 0, width, height, 0xFF000000);
        }
        /**
         * Empty so the world behind is not dimmed.
         */
        @Override public void renderBackground(net.minecraft.client.gui.GuiGraphics g, int mx, int my, float partial) {}
        /**
         * Returning true consumes the input, so no key, character or click reaches the game.
         */
        @Override public boolean keyPressed(int key, int scan, int mods) { return true; }
        @Override public boolean charTyped(char c, int mods) { return true; }
        @Override public boolean mouseClicked(double x, double y, int button) { return true; }
    }

    @net.neoforged.bus.api.SubscribeEvent
    public static void onSound(net.neoforged.neoforge.client.event.sound.PlaySoundEvent event) {
        // While blind and driven, every sound is dropped, not only those playing at the moment of
        // capture.
        if (driven && blind) event.setSound(null);
    }

    @net.neoforged.bus.api.SubscribeEvent
    public static void onTick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // With no player or level, state tied to entity ids is dropped so stale ids do not carry
        // into the next world.
        if (mc.player == null || mc.level == null) { host = -1; driven = false; HIDDEN.clear(); return; }
        // While driven, keep the HUD shown and the blocking screen open.
        if (driven) {
            // Re-applied every tick, so hiding the HUD does not last while driven.
            mc.options.hideGui = false;
            // Reopened every tick if another screen replaced it.
            if (!(mc.screen instanceof Driven)) mc.setScreen(new Driven());
        }
        if (driven && !blind) com.alvevo.authcore.client.fx.CoreFx.sustain("reauthgluttony:driven",
                (t, s, p) -> { s.desaturate += 0.55f; s.addVignette(0x050206, 0.55f); });
        if (host < 0) return;
        // Grain and a vignette while viewing from inside a host, stronger when driving it.
        com.alvevo.authcore.client.fx.CoreFx.sustain("reauthgluttony:inside",
                (t, s, p) -> { s.grain += 0.25f; s.addVignette(0x0B2A1A, driving ? 0.45f : 0.30f); });
        Entity e = mc.level.getEntity(host);
        // Retried every tick until the host entity is loaded on this client.
        if (e != null && mc.getCameraEntity() != e) mc.setCameraEntity(e);
    }

    @net.neoforged.bus.api.SubscribeEvent
    public static void onInput(net.neoforged.neoforge.client.event.MovementInputUpdateEvent event) {
        Input in = event.getInput();
        if (host >= 0) {
            if (driving) {
                Player p = event.getEntity();
                GluttonyNetwork.toServer(new GluttonyNetwork.PossessInputMsg(
                        in.forwardImpulse, in.leftImpulse, in.jumping, in.shiftKeyDown,
                        p.getYRot(), p.getXRot(), attack));
                // The latch is sent once and cleared, so one click yields one attack in one input
                // packet.
                attack = false;
            }
            // The local player stands still while in a host, whether driving or only watching.
            still(in);
        } else if (driven) {
            // A driven player's own movement input is discarded.
            still(in);
        }
    }

    private static void still(Input in) {
        in.forwardImpulse = 0;
        in.leftImpulse = 0;
        in.right = false;
        in.left = false;
        in.down = false;
        in.up = false;
        in.jumping = false;
        in.shiftKeyDown = false;
    }

    @net.neoforged.bus.api.SubscribeEvent
    public static void onClick(InputEvent.InteractionKeyMappingTriggered event) {
        // Clicks are blocked while possessing or driven; a driving host relays attacks instead.
        if (host < 0 && !driven) return;
        // Attacks are recorded only when driving; every other click is just blocked.
        if (host >= 0 && driving && event.isAttack()) attack = true;
        event.setSwingHand(false);
        event.setCanceled(true);
    }

    @net.neoforged.bus.api.SubscribeEvent
    public static void onHand(net.neoforged.neoforge.client.event.RenderHandEvent event) {
        // No first-person hand while viewing through a host.
        if (host >= 0) event.setCanceled(true);
    }
}
