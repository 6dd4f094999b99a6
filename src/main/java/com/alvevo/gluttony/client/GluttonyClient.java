/*
 * Client-side event hooks that wire the mod's visual helpers into the game. The outer class
 * listens on the game bus. Each client tick it advances ClientState's clock and the helpers, or
 * resets the helpers when no level is loaded. Render, HUD, input, chat, tooltip and name-tag
 * events go to those helpers, which may cancel or rewrite what vanilla would show. The nested
 * Registration class listens on the mod bus for one-time setup: the animation layer factory, item
 * tints, render layers, the rem body renderer and particle providers.
 */
package com.alvevo.gluttony.client;

import com.alvevo.gluttony.GluttonyMod;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.Pose;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;

@EventBusSubscriber(modid = "reauthgluttony", value = Dist.CLIENT)
public final class GluttonyClient {

    /**
     * Only client-side players are resized, and only when Disguise returns dimensions. The eye
     * height is then set to 85% of the new height, so a disguise 2.0 tall puts the eyes at 1.7.
     */
    @SubscribeEvent
    public static void onSize(net.neoforged.neoforge.event.entity.EntityEvent.Size event) {
        if (!event.getEntity().level().isClientSide() || !(event.getEntity() instanceof net.minecraft.world.entity.player.Player)) return;
        EntityDimensions d = Disguise.size(event.getEntity());
        if (d == null) return;
        event.setNewSize(d.withEyeHeight(d.height() * 0.85F));
    }

    private GluttonyClient() {}

    /**
     * Registration events are posted on the mod bus, not the game bus, so this class subscribes
     * there.
     */
    @EventBusSubscriber(modid = "reauthgluttony", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.MOD)
    public static final class Registration {

        private Registration() {}

        /** Animation factories are registered on the client only. */
        @SubscribeEvent
        public static void onSetup(net.neoforged.fml.event.lifecycle.FMLClientSetupEvent event) {
            // enqueueWork defers the factory registration to the main thread instead of running it
            // during parallel mod setup.
            event.enqueueWork(GluttonyAnimation::register);
        }

        @SubscribeEvent
        public static void onItemColours(net.neoforged.neoforge.client.event.RegisterColorHandlersEvent.Item event) {
            // Only tint layer 0 takes its colour from SkinColour. The value -1 has every bit set,
            // which is opaque white and leaves other layers unchanged.
            event.register(
                    (stack, layer) -> layer == 0 ? SkinColour.of(stack) : -1,
                    GluttonyMod.MEMORY_CORE.get(),
                    GluttonyMod.IDENTITY_CORE.get());
        }

        @SubscribeEvent
        public static void onLayers(net.neoforged.neoforge.client.event.EntityRenderersEvent.AddLayers event) {
            // Each player skin model has its own renderer, so both layers are added to every one
            // of them.
            for (net.minecraft.client.resources.PlayerSkin.Model skin : event.getSkins()) {
                var r = event.getSkin(skin);
                if (r instanceof net.minecraft.client.renderer.entity.player.PlayerRenderer pr) {
                    pr.addLayer(new Joints.Layer(pr));
                    pr.addLayer(new ScribbleMask.PlayerLayer(pr));
                }
            }
            for (var type : net.minecraft.core.registries.BuiltInRegistries.ENTITY_TYPE) {
                net.minecraft.client.renderer.entity.EntityRenderer<?> r;
                // A type whose renderer lookup throws is skipped. Of the rest, only living-entity
                // renderers get a mask layer, keyed by the type's id string such as
                // "minecraft:zombie".
                try { r = event.getRenderer(type); } catch (RuntimeException notLiving) { continue; }
                if (r instanceof net.minecraft.client.renderer.entity.LivingEntityRenderer<?, ?> living) {
                    living.addLayer(new ScribbleMask.MobLayer(living, net.minecraft.world.entity.EntityType.getKey(type).toString()));
                }
            }
        }

        @SubscribeEvent
        public static void onRenderers(net.neoforged.neoforge.client.event.EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(GluttonyMod.REM_BODY.get(), RemBodyRenderer::new);
        }

        @SubscribeEvent
        public static void onParticles(net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent event) {
            // Each particle type is bound to the provider that builds it from its sprite set.
            event.registerSpriteSet(GluttonyMod.SPARK.get(), GluttonyParticles.SparkProvider::new);
            event.registerSpriteSet(GluttonyMod.GLINT.get(), GluttonyParticles.GlintProvider::new);
            event.registerSpriteSet(GluttonyMod.VOMIT.get(), GluttonyParticles.VomitProvider::new);
        }
    }

    @SubscribeEvent
    public static void onClientTick(net.neoforged.neoforge.client.event.ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // With no level loaded, as in menus or after a disconnect, the helpers are reset and the
        // clock does not advance.
        if (mc.level == null) {
            ClientState.clear();
            NameOverlay.clear();
            Jaws.clear();
            Subtitles.clear();
            Reel.stop();
            QteOverlay.clear();
            Disguise.clear();
            Blink.clear();
            Curtain.clear();
            EyeVeins.clear();
            Amnesia.clear();
            ShadowClient.clear();
            Held.clear();
            ParryCue.clear();
            Dash.clear();
            MemoryCapture.clear();
            Later.clear();
            return;
        }
        // Client-side tick counter for scheduled effects.
        ClientState.clock++;
        // The clock is raised first, so every helper ticked below sees the new value.
        Later.tick();
        NameOverlay.tick();
        ParryCue.tick();
        Dash.tick();
        Jaws.tick();
        Reel.tick();
        Blink.tick();
        Disguise.tick();
        Amnesia.tick();
        ShadowClient.tick();
        MemoryCapture.tick();
        // glowing maps an entity id to the last tick it glows. An entry ending at 100 still glows
        // at clock 100 and is dropped at 101.
        ClientState.glowing.values().removeIf(until -> until < ClientState.clock);
        bladeHints(mc);
        // Force the sleeping pose while the rem state is active.
        if (mc.player != null && ClientState.rem() && mc.player.getForcedPose() == null) {
            mc.player.setForcedPose(Pose.SLEEPING);
        }
    }

    /** Glint particles mark the blade positions until they expire. */
    private static void bladeHints(Minecraft mc) {
        if (ClientState.blades.isEmpty() || mc.level == null) return;
        // When the blades expire they are cleared, which stops the particles.
        if (ClientState.clock > ClientState.bladesUntil) {
            ClientState.blades.clear();
            return;
        }
        // Particles spawn every fourth tick. Each blade is an x, y, z array, and the particle is
        // jittered up to 0.3 on x and z and drifts up at 0.01.
        if (ClientState.clock % 4 != 0) return;
        for (double[] b : ClientState.blades) {
            mc.level.addParticle(GluttonyMod.GLINT.get(), b[0] + (mc.level.random.nextDouble() - 0.5) * 0.6, b[1],
                    b[2] + (mc.level.random.nextDouble() - 0.5) * 0.6, 0.0D, 0.01D, 0.0D);
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(net.neoforged.neoforge.client.event.RenderLevelStageEvent event) {
        // The phantom draws after entities; names and markers draw after particles. All other
        // stages draw nothing here.
        if (event.getStage() == net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage.AFTER_ENTITIES) {
            Amnesia.renderPhantom(event.getPoseStack(), event.getCamera(), event.getPartialTick().getGameTimeDeltaPartialTick(false));
            return;
        }
        if (event.getStage() != net.neoforged.neoforge.client.event.RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        NameOverlay.render(event.getPoseStack(), event.getCamera(), event.getPartialTick().getGameTimeDeltaPartialTick(false));
        visages(event.getPoseStack(), event.getCamera(), event.getPartialTick().getGameTimeDeltaPartialTick(false));
    }

    /** Draws a marker above each glowing entity, visible through walls. */
    private static void visages(com.mojang.blaze3d.vertex.PoseStack pose, net.minecraft.client.Camera camera, float partial) {
        if (ClientState.glowing.isEmpty()) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return;
        var buffers = mc.renderBuffers().bufferSource();
        net.minecraft.world.phys.Vec3 cam = camera.getPosition();
        for (var e : ClientState.glowing.entrySet()) {
            var entity = mc.level.getEntity(e.getKey());
            if (entity == null) continue;
            // The marker sits at 60% of the entity's box height, using the interpolated position
            // so it follows smoothly between ticks.
            var at = entity.getPosition(partial).add(0.0D, entity.getBbHeight() * 0.6D, 0.0D);
            pose.pushPose();
            pose.translate(at.x - cam.x, at.y - cam.y, at.z - cam.z);
            // Rotating by the camera makes the glyph face the viewer. The negative x and y scale
            // turns font space upright in the world, and 0.03 shrinks font pixels to a small size
            // in blocks.
            pose.mulPose(camera.rotation());
            pose.scale(-0.03F, -0.03F, 0.03F);
            // The offset of -3, -4 roughly centres the glyph. SEE_THROUGH draws it through walls,
            // and 0xF000F0 is full-bright packed light, so darkness does not dim it.
            mc.font.drawInBatch("◆", -3.0F, -4.0F, Style.alpha(Style.EMERALD, 0.85F),
                    false, pose.last().pose(), buffers, net.minecraft.client.gui.Font.DisplayMode.SEE_THROUGH, 0, 0xF000F0);
            pose.popPose();
        }
        // The buffered text of all markers is flushed once, after the loop.
        buffers.endBatch();
    }

    /** Disguised players are drawn by Disguise instead of vanilla. */
    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.HIGH)
    public static void onRenderPlayer(net.neoforged.neoforge.client.event.RenderPlayerEvent.Pre event) {
        // The vanilla render is cancelled only when Disguise reports that it drew the player;
        // otherwise vanilla still draws. HIGH priority runs this before normal-priority listeners.
        if (Disguise.disguised(event.getEntity())
                && Disguise.render((net.minecraft.client.player.AbstractClientPlayer) event.getEntity(),
                        event.getPartialTick(), event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight())) {
            event.setCanceled(true);
        }
    }

    /** Forgotten players lose their name tags; amnesiacs see other players as ???. */
    @SubscribeEvent
    public static void onNameTag(net.neoforged.neoforge.client.event.RenderNameTagEvent event) {
        Entity e = event.getEntity();
        Minecraft mc = Minecraft.getInstance();
        // The local player's own tag is never changed.
        if (e == mc.player) return;
        // The checks go in order: a forgotten player loses the tag first, then a glutton hides
        // tags, and only otherwise does an amnesiac get the ??? text.
        if (e instanceof net.minecraft.world.entity.player.Player && ClientState.forgotten.containsKey(e.getUUID())) {
            event.setCanRender(net.neoforged.neoforge.common.util.TriState.FALSE);
        } else if (ClientState.glutton() && (e instanceof net.minecraft.world.entity.player.Player || NameOverlay.drawn(e))) {
            // gluttons see no player tags, and no tags where the overlay draws names
            event.setCanRender(net.neoforged.neoforge.common.util.TriState.FALSE);
        } else if (ClientState.amnesiac() && e instanceof net.minecraft.world.entity.player.Player) {
            // Only the text changes; the tag still renders.
            event.setContent(net.minecraft.network.chat.Component.literal("???"));
        }
    }

    @SubscribeEvent
    public static void onHudPre(net.neoforged.neoforge.client.event.RenderGuiEvent.Pre event) {
        // MemoryCapture gets its call before any HUD layer is drawn.
        MemoryCapture.beforeHud();
    }

    /** Hides HUD layers: the glutton's hunger bar is replaced, and the tab list is hidden. */
    @SubscribeEvent
    public static void onOverlayPre(net.neoforged.neoforge.client.event.RenderGuiLayerEvent.Pre event) {
        // ShadowClient decides first, and any layer it hides stays hidden whatever the checks
        // below would do.
        if (ShadowClient.hudGone(event.getName())) {
            event.setCanceled(true);
            return;
        }
        if (VanillaGuiLayers.FOOD_LEVEL.equals(event.getName()) && ClientState.glutton()) {
            event.setCanceled(true);
            Minecraft mc = Minecraft.getInstance();
            // The replacement bar is drawn only when the GUI is shown and the game mode can hurt
            // the player, so it stays hidden in creative and spectator as vanilla hunger does.
            if (!mc.options.hideGui && mc.gameMode != null && mc.gameMode.canHurtPlayer()) {
                FameHud.hunger(mc.gui, event.getGuiGraphics(), mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
            }
            return;
        }
        // The tab list is hidden for amnesiacs and gluttons alike.
        if (VanillaGuiLayers.TAB_LIST.equals(event.getName())
                && (ClientState.amnesiac() || ClientState.glutton())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = net.neoforged.bus.api.EventPriority.LOW)
    public static void onHudPost(net.neoforged.neoforge.client.event.RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        var g = event.getGuiGraphics();
        int w = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        int h = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        float pt = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        // Calls run in drawing order, each over the ones before. Curtain draws both behind most
        // overlays and above them, and techniques show only for a glutton with no screen open and
        // the GUI visible.
        if (ClientState.glutton() && mc.screen == null && !mc.options.hideGui) FameHud.techniques(g, w, h, pt);
        Amnesia.render(g, w, h, pt);
        Jaws.render(g, w, h, pt);
        Curtain.back(g, w, h, pt);
        Reel.render(g, w, h, pt);
        Subtitles.render(g, w, h, pt);
        QteOverlay.render(g, w, h, pt);
        ShadowClient.render(g, w, h, pt);
        EyeVeins.render(g, w, h, pt);
        Blink.render(g, w, h, pt);
        Curtain.front(g, w, h, pt);
        // Flushing pushes everything drawn above to the screen in one go.
        g.flush();
    }

    /** Amnesia can narrow the field of view. */
    @SubscribeEvent
    public static void onFov(net.neoforged.neoforge.client.event.ViewportEvent.ComputeFov event) {
        // k multiplies the field of view, and values of 1 or more leave it alone. For example, k
        // of 0.5 turns a field of view of 70 into 35.
        float k = Amnesia.fov((float) event.getPartialTick());
        if (k < 1.0F) event.setFOV(event.getFOV() * k);
    }

    /** Lets Held adjust the movement input. */
    @SubscribeEvent
    public static void onMovement(net.neoforged.neoforge.client.event.MovementInputUpdateEvent event) {
        Held.input(event.getInput());
    }

    /** A held player can't interact; an attack during a parry cue is spent on the parry. */
    @SubscribeEvent
    public static void onInteract(net.neoforged.neoforge.client.event.InputEvent.InteractionKeyMappingTriggered event) {
        // While held, the interaction is cancelled and the hand does not swing.
        if (Held.held()) {
            event.setSwingHand(false);
            event.setCanceled(true);
            return;
        }
        // When ParryCue.use() returns true, the attack is cancelled but the hand still swings, so
        // the parry is visible without hitting anything.
        if (event.isAttack() && ParryCue.use()) {
            event.setSwingHand(true);
            event.setCanceled(true);
        }
    }

    /** Key presses outside of screens go to the quick-time overlay. */
    @SubscribeEvent
    public static void onKey(net.neoforged.neoforge.client.event.InputEvent.Key event) {
        // Repeats (2) and releases (0) are ignored, so a key held down counts once.
        if (event.getAction() != 1) return; // 1 is GLFW_PRESS
        // Keys typed into an open screen, such as chat, never reach the overlay.
        if (Minecraft.getInstance().screen != null) return;
        QteOverlay.key(event.getKey(), event.getScanCode());
    }

    /** Item names crumble while ShadowClient is crumbling. */
    @SubscribeEvent
    public static void onTooltip(net.neoforged.neoforge.event.entity.player.ItemTooltipEvent event) {
        // The first tooltip line is the item name. It is swapped for crumbled text that keeps the
        // name's style, and an empty tooltip is left alone.
        if (!ShadowClient.crumbling() || event.getToolTip().isEmpty()) return;
        var name = event.getToolTip().get(0);
        event.getToolTip().set(0, net.minecraft.network.chat.Component.literal(
                ShadowClient.crumble(name.getString())).withStyle(name.getStyle()));
    }

    /** ShadowClient may draw the first-person arm itself. */
    @SubscribeEvent
    public static void onArm(net.neoforged.neoforge.client.event.RenderArmEvent event) {
        if (ShadowClient.arm(event.getPoseStack(), event.getMultiBufferSource(), event.getPackedLight(),
                event.getPlayer(), event.getArm())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onChat(net.neoforged.neoforge.client.event.ClientChatReceivedEvent event) {
        // Only chat sent by players is changed; system and other messages pass unchanged.
        if (!(event instanceof net.neoforged.neoforge.client.event.ClientChatReceivedEvent.Player chat)) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null) return;
        var content = chat.getPlayerChatMessage().decoratedContent();
        // The local player's own messages are only made nameless under doubt and never get the ???
        // prefix.
        if (mc.player.getUUID().equals(chat.getSender())) {
            if (ShadowClient.doubt()) {
                event.setMessage(ShadowClient.nameless(content));
            }
            return;
        }
        if (ClientState.amnesiac() || ClientState.glutton()) {
            var said = ShadowClient.crumbling() ? net.minecraft.network.chat.Component.literal(ShadowClient.crumble(content.getString())) : content;
            // The whole line is replaced, so a message "hi" from anyone else shows as "<???> hi",
            // crumbled first while ShadowClient is crumbling.
            event.setMessage(net.minecraft.network.chat.Component.literal("<???> ").append(said));
        }
    }
}
