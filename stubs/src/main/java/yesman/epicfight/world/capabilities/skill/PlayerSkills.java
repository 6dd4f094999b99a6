// Stands in for Epic Fight: only what compat/EpicFightCompat calls, plain.
package yesman.epicfight.world.capabilities.skill;

import java.util.ArrayList;
import java.util.List;

import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillCategory;
import yesman.epicfight.skill.SkillContainer;

/** A player's skill slots. */
public class PlayerSkills {
    private final List<SkillContainer> containers = new ArrayList<>();

    /** The slots, in order; a new slot is added to this list. */
    public List<SkillContainer> listSkillContainers() {
        return containers;
    }

    public List<SkillContainer> getSkillContainersFor(SkillCategory category) {
        return containers.stream().filter(c -> c.getCategory().equals(category)).toList();
    }

    /** Empties the slot holding that skill; false when none holds it. */
    public boolean removeSkillFromContainer(Skill skill) {
        for (SkillContainer c : containers) {
            if (c.getSkill() == skill) {
                c.setSkill(null);
                return true;
            }
        }
        return false;
    }
}
