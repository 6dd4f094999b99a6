// Stands in for authcore, the maker's library mod: written from this mod's calls alone.
package com.alvevo.authcore.cinema;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * Cutscenes. A scene is the script data/&lt;namespace&gt;/cinema/&lt;path&gt;.json on the classpath;
 * playing one that doesn't exist throws. The camera work itself is client drawing, left out here.
 */
public final class Cinema {
    private static final Map<UUID, String> PLAYING = new HashMap<>();

    private Cinema() {}

    public static void play(ServerPlayer viewer, String id, Map<String, Entity> roles) {
        ResourceLocation rl = ResourceLocation.parse(id);
        String path = "data/" + rl.getNamespace() + "/cinema/" + rl.getPath() + ".json";
        if (Cinema.class.getClassLoader().getResource(path) == null) {
            throw new IllegalArgumentException("unknown cutscene " + id);
        }
        PLAYING.put(viewer.getUUID(), id);
    }

    public static void stop(ServerPlayer viewer) {
        PLAYING.remove(viewer.getUUID());
    }
}
