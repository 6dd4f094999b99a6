// Stand-in for ClientboundPlayerInfoUpdatePacket (Minecraft): adds players to the tab list; a plain
// data holder of the players' ids and profiles.
package net.minecraft.network.protocol.game;

import com.mojang.authlib.GameProfile;
import java.util.Collection;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.level.ServerPlayer;

public class ClientboundPlayerInfoUpdatePacket implements net.minecraft.network.protocol.Packet<Object> {
    private final List<Entry> entries;

    private ClientboundPlayerInfoUpdatePacket(List<Entry> entries) {
        this.entries = entries;
    }

    /** The packet that announces these players to a client, as on login. */
    public static ClientboundPlayerInfoUpdatePacket createPlayerInitializing(Collection<ServerPlayer> players) {
        return new ClientboundPlayerInfoUpdatePacket(
                players.stream().map(p -> new Entry(p.getUUID(), p.getGameProfile())).toList());
    }

    public List<Entry> entries() {
        return entries;
    }

    /**
     * The game's entry also holds latency, game mode, listing and display name; here only these
     * two.
     */
    public record Entry(UUID profileId, GameProfile profile) {
    }
}
