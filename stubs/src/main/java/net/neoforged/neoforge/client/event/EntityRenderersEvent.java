// Stand-in for EntityRenderersEvent (NeoForge): posted on the mod bus to register entity renderers and add layers.
package net.neoforged.neoforge.client.event;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.resources.PlayerSkin;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

public abstract class EntityRenderersEvent extends net.neoforged.bus.api.Event {
    /** Renderers are built from these once the event has run. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        private final Map<EntityType<?>, EntityRendererProvider<?>> providers = new HashMap<>();

        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type,
                                                              EntityRendererProvider<T> provider) {
            providers.put(type, provider);
        }

        /**
         * Not in NeoForge, where registerEntityRenderer passes each provider straight to
         * EntityRenderers.register; here providers wait in this map, one per type with the last
         * call winning, until the host reads them.
         */
        public Map<EntityType<?>, EntityRendererProvider<?>> getProviders() {
            return providers;
        }
    }

    /** The built renderers, for adding layers to them. */
    public static class AddLayers extends EntityRenderersEvent {
        private final EntityRenderDispatcher dispatcher;

        public AddLayers(EntityRenderDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public Set<PlayerSkin.Model> getSkins() {
            return dispatcher.getSkinMap().keySet();
        }

        @SuppressWarnings("unchecked")
        public <R extends EntityRenderer<? extends net.minecraft.world.entity.player.Player>> R getSkin(PlayerSkin.Model skin) {
            return (R) dispatcher.getSkinMap().get(skin);
        }

        @SuppressWarnings("unchecked")
        public <T extends Entity, R extends EntityRenderer<T>> R getRenderer(EntityType<? extends T> type) {
            return (R) dispatcher.getRenderers().get(type);
        }
    }
}
