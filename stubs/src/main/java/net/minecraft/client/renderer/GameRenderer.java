// Stand-in for GameRenderer (Minecraft): draws the world from the camera entity (the drawing itself does nothing).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;

public class GameRenderer {
    /** The field of view the options give, in degrees. */
    public static final double FOV = 70.0;
    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    private double fov = FOV;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** Sets the camera on the camera entity, works out the field of view, and draws the world's entities and stages. */
    public void renderLevel(DeltaTracker delta) {
        Entity eye = minecraft.getCameraEntity();
        if (eye == null || minecraft.level == null) return;
        float partial = delta.getGameTimeDeltaPartialTick(true);
        mainCamera.setup(eye, partial);
        fov = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFov(partial, FOV)).getFOV();
        minecraft.levelRenderer.renderLevel(new PoseStack(), mainCamera, delta);
    }
}
