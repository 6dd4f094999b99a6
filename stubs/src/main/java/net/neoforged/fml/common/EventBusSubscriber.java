// Stand-in for EventBusSubscriber (NeoForge): only what the mod calls.
package net.neoforged.fml.common;

public @interface EventBusSubscriber {
    public enum Bus {
        ;
    }
}
