// Stands in for Epic Fight: only what compat/EpicFightCompat calls, plain.
package yesman.epicfight.skill;

/** One skill slot of a player, of one category. */
public class SkillContainer {
    /** What a client is told of a slot: the skill now in it. */
    public record SyncPacket(SkillContainer container, Skill skill, boolean local) {}

    private final SkillCategory category;
    private Skill skill;

    public SkillContainer(SkillCategory category) {
        this.category = category;
    }

    public SkillCategory getCategory() { return category; }

    public Skill getSkill() { return skill; }

    public void setSkill(Skill skill) {
        this.skill = skill;
    }

    public SyncPacket createSyncPacketToLocalPlayer() {
        return new SyncPacket(this, skill, true);
    }

    public SyncPacket createSyncPacketToRemotePlayer() {
        return new SyncPacket(this, skill, false);
    }
}
