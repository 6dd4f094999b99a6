// Stand-in for EntityRendererProvider (Minecraft): makes an entity renderer from the renderer context.
package net.minecraft.client.renderer.entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends net.minecraft.world.entity.Entity> {
    EntityRenderer<T> create(Context context);

    /** What a renderer may use: the dispatcher. */
    public class Context {
        /**
         * Only the dispatcher; Minecraft's context also carries models, the font and the item
         * renderer.
         */
        private final EntityRenderDispatcher dispatcher;

        public Context(EntityRenderDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public EntityRenderDispatcher getEntityRenderDispatcher() {
            return dispatcher;
        }
    }
}
