// Stand-in for RenderLayerParent (Minecraft): a renderer that its layers draw on.
package net.minecraft.client.renderer.entity;

import net.minecraft.resources.ResourceLocation;

public interface RenderLayerParent<T extends net.minecraft.world.entity.Entity, M extends net.minecraft.client.model.EntityModel<T>> {
    M getModel();

    ResourceLocation getTextureLocation(T entity);
}
