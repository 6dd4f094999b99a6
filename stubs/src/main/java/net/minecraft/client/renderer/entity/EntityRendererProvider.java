// Stand-in for EntityRendererProvider (Minecraft): makes an entity renderer from the renderer context.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.gui.Font;

@FunctionalInterface
public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer may use: the dispatcher and the font. */
    public class Context {
        private final EntityRenderDispatcher dispatcher;
        private final Font font;

        public Context(EntityRenderDispatcher dispatcher, Font font) {
            this.dispatcher = dispatcher;
            this.font = font;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return dispatcher;
        }

        public Font getFont() {
            return font;
        }
    }
}
