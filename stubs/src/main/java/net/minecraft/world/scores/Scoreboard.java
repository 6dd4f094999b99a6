// Stand-in for Scoreboard (Minecraft): the teams and who is in which.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.Map;

public class Scoreboard {
    private final Map<String, PlayerTeam> teamsByName = new HashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public PlayerTeam getPlayerTeam(String name) {
        return teamsByName.get(name);
    }

    /** Makes a new team; the name must be free. */
    public PlayerTeam addPlayerTeam(String name) {
        if (teamsByName.containsKey(name)) throw new IllegalArgumentException("A team with the name '" + name + "' already exists!");
        PlayerTeam team = new PlayerTeam(this, name);
        teamsByName.put(name, team);
        return team;
    }

    /** Puts the member in the team, out of any other. */
    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        if (getPlayersTeam(member) != null) removePlayerFromTeam(member);
        teamsByPlayer.put(member, team);
        return team.getPlayers().add(member);
    }

    public boolean removePlayerFromTeam(String member) {
        PlayerTeam team = getPlayersTeam(member);
        if (team == null) return false;
        removePlayerFromTeam(member, team);
        return true;
    }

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
