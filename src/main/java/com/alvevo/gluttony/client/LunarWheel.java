/*
 * Sends mouse-wheel input as Lunar Eclipse scroll messages while that ability's key is held.
 * held() finds the slot holding the ability by its name key and checks that slot's keybind.
 * onScroll sends only the scroll direction to the server and cancels the event.
 */
package com.alvevo.gluttony.client;

import com.alvevo.authcore.AuthNetwork;
import com.alvevo.authcore.client.ClientSlots;
import com.alvevo.authcore.client.Keybinds;
import com.alvevo.gluttony.GluttonyNetwork;

import java.util.List;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.InputEvent;

/** The Lunar Eclipse wheel asks the slot which ability it is holding, not where the ability sits. */
@EventBusSubscriber(modid = "reauthgluttony", value = Dist.CLIENT)
public final class LunarWheel {
    private static final String LUNAR = "ability.reauthgluttony.lunar_eclipse";

    private LunarWheel() {}

    static boolean held() {
        if (ClientState.state == null) {
            return false;
        }
        List<AuthNetwork.Slot> slots = ClientSlots.slots();
        // The loop is bounded by both lists. The first matching slot that has a keybind decides; a
        // match with a null keybind is passed over.
        for (int i = 0; i < slots.size() && i < Keybinds.SLOTS.length; i++) {
            if (LUNAR.equals(slots.get(i).nameKey()) && Keybinds.SLOTS[i] != null) {
                return Keybinds.SLOTS[i].isDown();
            }
        }
        return false;
    }

    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        if (event.getScrollDeltaY() == 0 || !held()) {
            return;
        }
        // Only the sign is sent, as 1 or -1. Cancelling the event keeps the game from also acting
        // on the scroll.
        GluttonyNetwork.toServer(new GluttonyNetwork.LunarScrollMsg(event.getScrollDeltaY() > 0 ? 1 : -1));
        event.setCanceled(true);
    }
}
