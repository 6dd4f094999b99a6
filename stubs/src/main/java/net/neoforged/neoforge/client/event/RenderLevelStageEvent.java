// Stand-in for RenderLevelStageEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.client.event;

public class RenderLevelStageEvent extends net.neoforged.bus.api.Event {
    public static class Stage {
    }
}
