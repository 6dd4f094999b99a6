// Stands in for Kimetsu no Yaiba (MCreator mod "kimetsunoyaiba"): only what compat/McreatorLender looks up by reflection.
package net.mcreator.kimetsunoyaiba.network;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/** The mod's per-player variables, attached to each player when he logs in. */
@EventBusSubscriber(modid = "kimetsunoyaiba")
public class KimetsunoyaibaModVariables {
    /**
     * Built with no serializer, so these values are not saved with the player, unlike the mod,
     * whose attachment is serializable.
     */
    public static final AttachmentType<PlayerVariables> PLAYER_VARIABLES =
            AttachmentType.builder(PlayerVariables::new).build();

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        event.getEntity().getData(PLAYER_VARIABLES).syncPlayerVariables(event.getEntity());
    }

    public static class PlayerVariables {
        public double player_usedBreathingNum = 0;
        public double mode = 0;
        public double PlayerLevel = 0;
        public double NUM_SKILL = 0;

        /** Sends the variables to the player's client; no client of this mod runs here. */
        public void syncPlayerVariables(Entity entity) {}
    }
}
