// Stand-in for LivingEntityUseItemEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

public abstract class LivingEntityUseItemEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent {
    public static class Finish extends LivingEntityUseItemEvent {
    }
}
