// Stand-in for Scoreboard (Minecraft): the teams and who is in which.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    /**
     * Never filled here; Minecraft adds to it in addPlayerToTeam.
     */
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public void removePlayerFromTeam(String member, PlayerTeam team) {
        if (getPlayersTeam(member) != team)
            throw new IllegalStateException("Player is either on another team or not on any team. Cannot remove from team '" + team.getName() + "'.");
        teamsByPlayer.remove(member);
        team.getPlayers().remove(member);
    }

    /** The member's team, or null. */
    public PlayerTeam getPlayersTeam(String member) {
        return teamsByPlayer.get(member);
    }
}
