// Stands in for Cursed Fate (MCreator mod "cursedfate"): only what compat/McreatorLender looks up by reflection.
package cursedfate.network;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The mod's per-player variables, attached to each player when he logs in. */
@EventBusSubscriber(modid = "cursedfate")
public class CursedfateModVariables {
    public static final AttachmentType<PlayerVariables> PLAYER_VARIABLES =
            AttachmentType.builder(PlayerVariables::new).build();

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        event.getEntity().getData(PLAYER_VARIABLES).syncPlayerVariables(event.getEntity());
    }

    public static class PlayerVariables {
        public String Technique = "";
        public double CursedEnegry = 0;
        public double CursedEnegryMax = 0;
        public boolean SixEyes = false;

        /** Sends the variables to the player's client; no client of this mod runs here. */
        public void syncPlayerVariables(Entity entity) {}
    }
}
