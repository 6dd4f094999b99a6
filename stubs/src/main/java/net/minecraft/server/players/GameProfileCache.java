// Stand-in for GameProfileCache (Minecraft): the profiles of players seen on this server.
package net.minecraft.server.players;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

public class GameProfileCache {
    private final Map<UUID, GameProfile> byId = new HashMap<>();
    private final Map<String, GameProfile> byName = new HashMap<>();

    public void add(GameProfile profile) {
        byId.put(profile.getId(), profile);
        byName.put(profile.getName().toLowerCase(java.util.Locale.ROOT), profile);
    }

    public Optional<GameProfile> get(UUID id) {
        return Optional.ofNullable(byId.get(id));
    }

    public Optional<GameProfile> get(String name) {
        // Unknown names give empty; the game's cache may look them up online.
        return Optional.ofNullable(byName.get(name.toLowerCase(java.util.Locale.ROOT)));
    }
}
