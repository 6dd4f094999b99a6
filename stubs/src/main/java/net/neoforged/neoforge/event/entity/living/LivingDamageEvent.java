// Stand-in for LivingDamageEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

public abstract class LivingDamageEvent extends net.neoforged.neoforge.event.entity.living.LivingEvent {
    public static class Pre extends LivingDamageEvent {
    }
}
