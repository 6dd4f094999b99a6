// Stand-in for RenderType (Minecraft): a named way of drawing; the stand-in buffers draw nothing whatever the type.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public abstract class RenderType {
    private final String name;

    protected RenderType(String name) {
        this.name = name;
    }

    private static RenderType of(String name) {
        // Each call makes a new object with no equals, so two calls for the same type are not
        // equal; Minecraft returns one shared instance per type and texture.
        return new RenderType(name) {
        };
    }

    public static RenderType gui() {
        return of("gui");
    }

    public static RenderType debugQuads() {
        return of("debug_quads");
    }

    public static RenderType textBackground() {
        return of("text_background");
    }

    public static RenderType entitySolid(ResourceLocation texture) {
        return of("entity_solid[" + texture + "]");
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return of("entity_translucent[" + texture + "]");
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return of("entity_cutout_no_cull[" + texture + "]");
    }

    @Override
    public String toString() {
        return name;
    }
}
