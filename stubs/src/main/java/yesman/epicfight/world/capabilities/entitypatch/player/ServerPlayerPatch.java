// Stands in for Epic Fight: only what compat/EpicFightCompat calls, plain.
package yesman.epicfight.world.capabilities.entitypatch.player;

import yesman.epicfight.world.capabilities.skill.PlayerSkills;

/** Epic Fight's state on a server player. */
public class ServerPlayerPatch {
    private final PlayerSkills skills = new PlayerSkills();

    public PlayerSkills getPlayerSkills() { return skills; }
}
