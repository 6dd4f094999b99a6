// Stand-in for RenderLivingEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class RenderLivingEvent<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends net.neoforged.bus.api.Event {
    public static class Pre<T extends net.minecraft.world.entity.LivingEntity, M extends net.minecraft.client.model.EntityModel<T>> extends RenderLivingEvent<T, M> implements net.neoforged.bus.api.ICancellableEvent {
    }
}
