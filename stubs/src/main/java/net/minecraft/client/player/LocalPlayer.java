// Stand-in for LocalPlayer (Minecraft): the player on this client, with its movement input.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.MovementInputUpdateEvent;
import net.neoforged.neoforge.common.NeoForge;

public class LocalPlayer extends net.minecraft.client.player.AbstractClientPlayer {
    public Input input;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.input = new KeyboardInput(minecraft.options);
    }

    /** Reads the movement input for this tick (sneaking slows it to 0.3) and lets NeoForge's listeners change it. */
    public void updateInput() {
        // The factor is fixed at 0.3; Minecraft can raise it, as Swift Sneak does.
        input.tick(isShiftKeyDown(), 0.3F);
        NeoForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, input));
    }

    /** Shows the message to the player at the keyboard, in chat or over the hotbar. */
    @Override
    public void displayClientMessage(Component message, boolean actionBar) {
        host.Seen.show(getGameProfile().getName(), actionBar ? "actionbar" : "chat", message.getString());
    }
}
