// Stands in for Epic Fight: only what compat/EpicFightCompat calls, plain.
package yesman.epicfight.api.data.reloader;

import java.util.HashMap;
import java.util.Map;

import yesman.epicfight.skill.Skill;

/** The loaded skills by id. */
public final class SkillReloadListener {
    private static final Map<String, Skill> SKILLS = new HashMap<>();

    private SkillReloadListener() {}

    public static Skill register(Skill skill) {
        SKILLS.put(skill.getRegistryName().toString(), skill);
        return skill;
    }

    /** The skill of that id, or null. */
    public static Skill getSkill(String id) {
        return SKILLS.get(id);
    }
}
