// Stand-in for Minecraft (Minecraft): the client. The host makes one, joins it to a server player, ticks it and renders frames.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.PlayerChatMessage;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientChatReceivedEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.client.event.RenderArmEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.event.RenderHandEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    private static Minecraft instance;

    public final Options options = new Options();
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer(this);
    public final LevelRenderer levelRenderer = new LevelRenderer(this);
    public final ParticleEngine particleEngine;
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    /** The entity under the crosshair, within reach, worked out each tick. */
    public Entity crosshairPickEntity;

    private final ResourceManager resourceManager;
    private final Window window = new Window(854, 480, 2);
    private final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    private final TextureManager textureManager = new TextureManager();
    private final SoundManager soundManager = new SoundManager();
    private final SkinManager skinManager = new SkinManager();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemColors itemColors = new ItemColors();
    /**
     * The partial tick is always 1 here, unlike the game's timer, which runs from 0 to 1 between
     * ticks, so every interpolated value is the current tick's.
     */
    private final DeltaTracker timer = DeltaTracker.ONE;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** The server player this client plays (the host's single player), or null before joining. */
    private ServerPlayer source;
    private Entity cameraEntity;
    private double mouseX;
    private double mouseY;

    /** Makes the client; the calling thread is its main (render) thread. */
    public Minecraft(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
        this.particleEngine = new ParticleEngine(resourceManager);
        RenderSystem.initRenderThread();
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /**
     * The client's registration at start (host: after the registries are filled): particle providers, entity
     * renderers and their layers, and item colours, each posted on the mod bus.
     */
    public void registerClient(IEventBus modBus) {
        modBus.post(new RegisterParticleProvidersEvent(particleEngine));
        EntityRenderersEvent.RegisterRenderers renderers = modBus.post(new EntityRenderersEvent.RegisterRenderers());
        entityRenderDispatcher.createRenderers(renderers.getProviders());
        modBus.post(new EntityRenderersEvent.AddLayers(entityRenderDispatcher));
        modBus.post(new RegisterColorHandlersEvent.Item(itemColors));
    }

    /** Joins the server player's world as its client: a client level mirroring its level, and the local player. */
    public void join(ServerPlayer serverPlayer) {
        source = serverPlayer;
        level = new ClientLevel(this, serverPlayer.serverLevel());
        player = new LocalPlayer(this, level, serverPlayer.getGameProfile());
        player.setId(serverPlayer.getId());
        player.mirror(serverPlayer);
        level.addPlayer(player);
        gameMode = new MultiPlayerGameMode();
        gameMode.setLocalMode(serverPlayer.gameMode.getGameModeForPlayer());
        cameraEntity = player;
    }

    /** Leaves the world: closes any screen, and drops the level and the player. */
    public void leave() {
        setScreen(null);
        source = null;
        level = null;
        player = null;
        gameMode = null;
        cameraEntity = null;
        crosshairPickEntity = null;
        particleEngine.clearParticles();
    }

    /** The server player this client plays, or null. */
    public ServerPlayer serverPlayer() {
        return source;
    }

    /**
     * One client tick: runs queued work, copies the server's state into the client's mirrors, posts
     * ClientTickEvent.Pre, ticks the screen, reads the movement input, ticks the particles, posts ClientTickEvent.Post.
     */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (player != null && source != null) {
            player.mirror(source);
            gameMode.setLocalMode(source.gameMode.getGameModeForPlayer());
            level.tickMirrors();
            pick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) screen.tick();
        if (player != null) {
            player.updateInput();
            particleEngine.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Finds the nearest entity whose box the player's view hits within 3 blocks. */
    private void pick() {
        // Unlike the game, blocks between the eye and an entity do not stop the pick, and no
        // entity is left out for being a spectator or not pickable.
        Vec3 eye = player.getEyePosition(1.0F);
        Vec3 end = eye.add(player.getViewVector(1.0F).scale(3.0));
        crosshairPickEntity = null;
        double best = Double.MAX_VALUE;
        for (Entity e : level.getEntities(player, new AABB(eye, end).inflate(1.0))) {
            var hit = e.getBoundingBox().clip(eye, end);
            if (hit.isPresent() && eye.distanceToSqr(hit.get()) < best) {
                best = eye.distanceToSqr(hit.get());
                crosshairPickEntity = e;
            }
        }
    }

    /**
     * One frame: RenderFrameEvent.Pre, the world (entities, stage events) and the first-person hand, then the HUD
     * (RenderGuiEvent.Pre, each layer's RenderGuiLayerEvent.Pre unless the GUI is hidden, RenderGuiEvent.Post) and the
     * open screen. Nothing is drawn but the texts, which the font keeps for the frame.
     */
    public void renderFrame() {
        font.drawn.clear();
        NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(timer));
        // With no world the frame ends here, so an open screen is not drawn, unlike the game,
        // which draws screens such as the title screen without a world.
        if (level == null || player == null) return;
        float partial = timer.getGameTimeDeltaPartialTick(false);
        gameRenderer.renderLevel(timer);
        if (options.getCameraType().isFirstPerson() && cameraEntity == player) renderHand(partial);
        GuiGraphics graphics = new GuiGraphics(window.getGuiScaledWidth(), window.getGuiScaledHeight(),
                renderBuffers.bufferSource());
        gui.leftHeight = 39;
        gui.rightHeight = 39;
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(graphics, timer));
        if (!options.hideGui) {
            for (var layer : VanillaGuiLayers.ORDER) {
                NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, timer, layer));
            }
        }
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics, timer));
        if (screen != null) screen.render(graphics, (int) mouseX, (int) mouseY, partial);
        // RenderFrameEvent.Post is never posted here, unlike the game, which posts it at the end
        // of each frame.
        graphics.flush();
    }

    /** The main hand in first person; a bare hand shows the arm. */
    private void renderHand(float partial) {
        PoseStack pose = new PoseStack();
        int light = LevelRenderer.getLightColor(level, BlockPos.containing(player.getEyePosition(partial)));
        var buffers = renderBuffers.bufferSource();
        var stack = player.getMainHandItem();
        // Unlike the game, the off hand gets no RenderHandEvent and a held item is not drawn; only
        // a bare main hand goes on to its arm.
        if (NeoForge.EVENT_BUS.post(new RenderHandEvent(InteractionHand.MAIN_HAND))
                .isCanceled() || !stack.isEmpty()) {
            return;
        }
        // Always the right arm, unlike the game, which takes the player's main arm, so a
        // left-handed player gets the left.
        HumanoidArm arm = HumanoidArm.RIGHT;
        if (NeoForge.EVENT_BUS.post(new RenderArmEvent(pose, buffers, light, player, arm)).isCanceled()) return;
        if (entityRenderDispatcher.getRenderer(player) instanceof PlayerRenderer renderer) {
            if (arm == HumanoidArm.RIGHT) renderer.renderRightHand(pose, buffers, light, player);
            else renderer.renderLeftHand(pose, buffers, light, player);
        }
    }

    /** Opens a screen (or closes the open one with null), telling the player's view which. */
    public void setScreen(Screen next) {
        Screen old = screen;
        if (old != null) old.removed();
        // A null screen stays null here, unlike the game, which opens the title screen when there
        // is no world and the death screen when the player is dead.
        screen = next;
        String who = source != null ? source.getGameProfile().getName() : "client";
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
            String title = next.getTitle().getString();
            host.Seen.show(who, "screen", "open " + (title.isEmpty() ? next.getClass().getSimpleName() : title));
        } else if (old != null) {
            host.Seen.show(who, "screen", "closed");
        }
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen();
    }

    // ---- input, as the host gives it (GLFW key codes; GUI-scaled mouse coordinates) ----

    /** A key press: posted as InputEvent.Key; with a screen open it then goes to the screen. */
    public boolean keyPress(int key, int scanCode, int modifiers) {
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, 1));
        return screen != null && screen.keyPressed(key, scanCode, modifiers);
    }

    /** A key held down until {@link #keyUp}: the press goes to the open screen, else the mappings bound to it go down. */
    public void keyDown(int key) {
        boolean toScreen = screen != null;
        keyPress(key, 0, 0);
        // Only the down state is set; unlike the game, the press counts no click for
        // KeyMapping.consumeClick.
        if (!toScreen) KeyMapping.set(key, true);
    }

    /** A held key let go: posted as InputEvent.Key (action 0); the mappings bound to it come up. */
    public void keyUp(int key) {
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0, 0));
        KeyMapping.set(key, false);
    }

    /** A typed character, for the open screen. */
    public boolean charTyped(char c) {
        return screen != null && screen.charTyped(c, 0);
    }

    public void moveMouse(double x, double y) {
        mouseX = x;
        mouseY = y;
    }

    /** A mouse click at (x, y), for the open screen. */
    public boolean click(double x, double y, int button) {
        moveMouse(x, y);
        return screen != null && screen.mouseClicked(x, y, button);
    }

    /** A wheel turn: to the open screen, else posted as InputEvent.MouseScrollingEvent; false if it was cancelled. */
    public boolean scroll(double delta) {
        if (screen != null) return screen.mouseScrolled(mouseX, mouseY, 0, delta);
        return !NeoForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta)).isCanceled();
    }

    /**
     * The attack (or use) key clicked: posts InputEvent.InteractionKeyMappingTriggered. Returns the event; when it is
     * not cancelled, the host carries out the attack or use on the server.
     */
    public InputEvent.InteractionKeyMappingTriggered interact(boolean attack) {
        return NeoForge.EVENT_BUS.post(new InputEvent.InteractionKeyMappingTriggered(attack ? 0 : 1));
    }

    /**
     * A chat message reaching this client: posts ClientChatReceivedEvent (the Player form when a player sent it) and
     * shows what is left, unless a listener cancelled it. Returns the shown text, or null.
     */
    public Component receiveChat(Component message, PlayerChatMessage signed, UUID sender) {
        ClientChatReceivedEvent event = signed != null ? new ClientChatReceivedEvent.Player(message, signed, sender)
                : new ClientChatReceivedEvent(message, sender);
        if (NeoForge.EVENT_BUS.post(event).isCanceled() || event.getMessage() == null) return null;
        // No chat window keeps the message here; the game adds it to the chat shown on the HUD.
        host.Seen.show(source != null ? source.getGameProfile().getName() : "client", "chat", event.getMessage().getString());
        return event.getMessage();
    }

    /** Runs the work on the main thread: now if called there, else at the next tick. */
    public void execute(Runnable work) {
        if (RenderSystem.isOnRenderThread()) work.run();
        else tasks.add(work);
    }

    public Entity getCameraEntity() {
        return cameraEntity;
    }

    public void setCameraEntity(Entity entity) {
        cameraEntity = entity;
    }

    public Window getWindow() {
        return window;
    }

    public RenderTarget getMainRenderTarget() {
        return mainRenderTarget;
    }

    public DeltaTracker getTimer() {
        return timer;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public SkinManager getSkinManager() {
        return skinManager;
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() {
        return entityRenderDispatcher;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }
}
