// Stand-in for PlayerTeam (Minecraft): only what the mod calls.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;

/** A named team of scoreboard names; join and leave through the Scoreboard. */
public class PlayerTeam {
    private final Scoreboard scoreboard;
    private final String name;
    private final Collection<String> players = new LinkedHashSet<>();

    public PlayerTeam(Scoreboard scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Collection<String> getPlayers() {
        return players;
    }
}
