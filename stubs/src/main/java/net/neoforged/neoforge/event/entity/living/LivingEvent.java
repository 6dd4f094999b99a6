// Stand-in for LivingEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

public abstract class LivingEvent extends net.neoforged.neoforge.event.entity.EntityEvent {
    public static class LivingJumpEvent extends LivingEvent {
    }
}
