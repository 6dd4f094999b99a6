// Stand-in for DefaultPlayerSkin (Minecraft): the built-in skins, one picked by the player's UUID.
package net.minecraft.client.resources;

import java.util.UUID;
import net.minecraft.resources.ResourceLocation;

public class DefaultPlayerSkin {
    private static final String[] NAMES = {"alex", "ari", "efe", "kai", "makena", "noor", "steve", "sunny", "zuri"};

    /** One of the default skins, slim or wide, always the same for a UUID. */
    public static PlayerSkin get(UUID id) {
        int pick = Math.floorMod(id.hashCode(), NAMES.length * 2);
        PlayerSkin.Model model = pick < NAMES.length ? PlayerSkin.Model.SLIM : PlayerSkin.Model.WIDE;
        String path = "textures/entity/player/" + (model == PlayerSkin.Model.SLIM ? "slim/" : "wide/")
                + NAMES[pick % NAMES.length] + ".png";
        return new PlayerSkin(ResourceLocation.withDefaultNamespace(path), null, null, null, model, true);
    }
}
