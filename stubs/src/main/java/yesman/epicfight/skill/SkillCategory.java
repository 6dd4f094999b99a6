// Stands in for Epic Fight: only what compat/EpicFightCompat calls, plain.
package yesman.epicfight.skill;

/** A kind of skill slot; only learnable kinds are taught and lent. */
public record SkillCategory(String name, boolean learnable) {}
