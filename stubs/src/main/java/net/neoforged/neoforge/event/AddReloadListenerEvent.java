// Stand-in for AddReloadListenerEvent (NeoForge): only what the mod calls.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.server.packs.resources.PreparableReloadListener;

/**
 * Posted when the server loads its data; listeners added here are then run on the data packs.
 * NeoForge's also carries the server resources and registry access, which nothing here reads.
 */
public class AddReloadListenerEvent extends net.neoforged.bus.api.Event {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void addListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** The listeners in the order they were added: the host runs each. */
    public List<PreparableReloadListener> getListeners() {
        return Collections.unmodifiableList(listeners);
    }
}
