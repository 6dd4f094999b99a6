// Stand-in for RenderNameTagEvent (NeoForge): asks whether an entity's name tag shows, and with what text.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.neoforged.neoforge.common.util.TriState;

public class RenderNameTagEvent extends net.neoforged.bus.api.Event {
    private final Entity entity;
    private Component content;
    private TriState canRender = TriState.DEFAULT;

    public RenderNameTagEvent(Entity entity, Component content) {
        this.entity = entity;
        this.content = content;
    }

    public Entity getEntity() {
        return entity;
    }

    public Component getContent() {
        return content;
    }

    public void setContent(Component content) {
        this.content = content;
    }

    /** TRUE always shows the tag, FALSE never, DEFAULT as the renderer decides. */
    public void setCanRender(TriState canRender) {
        this.canRender = canRender;
    }

    public TriState canRender() {
        return canRender;
    }
}
