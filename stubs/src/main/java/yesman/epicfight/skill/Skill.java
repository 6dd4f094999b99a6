// Stands in for Epic Fight: only what compat/EpicFightCompat calls, plain.
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceLocation;

/** A skill, one instance per id (SkillReloadListener keeps them). */
public class Skill {
    private final ResourceLocation registryName;
    private final SkillCategory category;

    public Skill(ResourceLocation registryName, SkillCategory category) {
        this.registryName = registryName;
        this.category = category;
    }

    public ResourceLocation getRegistryName() { return registryName; }

    public SkillCategory getCategory() { return category; }
}
