// Stand-in for EntityRenderer (Minecraft): draws an entity (nothing here) and its name tag, where NeoForge lets it show.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.RenderNameTagEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.TriState;

public abstract class EntityRenderer<T extends net.minecraft.world.entity.Entity> {
    protected final EntityRenderDispatcher entityRenderDispatcher;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.entityRenderDispatcher = context.getEntityRenderDispatcher();
    }

    public abstract ResourceLocation getTextureLocation(T entity);

    /** Draws the entity; the base draws only its name tag, where one shows. */
    public void render(T entity, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        RenderNameTagEvent event = new RenderNameTagEvent(entity, entity.getDisplayName());
        NeoForge.EVENT_BUS.post(event);
        if (event.canRender() == TriState.TRUE || event.canRender() == TriState.DEFAULT && shouldShowName(entity)) {
            renderNameTag(entity, event.getContent(), pose, buffers, light, partial);
        }
    }

    /** Players other than the one the camera is on show their names; other entities when they have a custom name. */
    protected boolean shouldShowName(T entity) {
        if (entity == Minecraft.getInstance().getCameraEntity() || entity.isInvisible()) return false;
        // Minecraft is stricter: it honours team visibility and a hidden GUI, and mostly shows
        // custom names only on the targeted entity.
        return entity instanceof Player || entity.hasCustomName();
    }

    /** Draws the name tag, centred, through the client's font. */
    protected void renderNameTag(T entity, Component name, PoseStack pose, MultiBufferSource buffers, int light,
                                 float partial) {
        Font font = Minecraft.getInstance().font;
        // Drawn at the origin, unscaled, with no background or distance limit; Minecraft lifts it
        // above the head, scales it and skips distant entities.
        font.drawInBatch(name.getString(), -font.width(name) / 2.0F, 0, -1, false, pose.last().pose(), buffers,
                Font.DisplayMode.NORMAL, 0, light);
    }
}
