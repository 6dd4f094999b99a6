// Stand-in for DamageSource (Minecraft): only what the mod calls.
package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.Set;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** One cause of damage: its type, the entity that caused it and the one that hit (a shot, say). */
public class DamageSource {
    /** The vanilla damage type tags the game checks, with the types they hold. */
    private static final Map<String, Set<String>> TAGS = Map.of(
            "bypasses_invulnerability", Set.of("out_of_world", "generic_kill"),
            "witch_resistant_to", Set.of("magic", "indirect_magic", "sonic_boom", "thorns"));

    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;
    private final Vec3 damageSourcePosition;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity, Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(DamageType type) {
        this(type, null, null, null);
    }

    public Entity getEntity() {
        return causingEntity;
    }

    public Entity getDirectEntity() {
        return directEntity;
    }

    /** Where it came from: the given spot, else where the hitting entity is. */
    public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.position() : null;
    }

    public boolean is(TagKey<DamageType> tag) {
        // Tags are a fixed table looked up by path only, so namespaces and data packs have no
        // effect; Minecraft reads tag contents from the registry.
        return TAGS.getOrDefault(tag.location().getPath(), Set.of()).contains(type.msgId());
    }

    @Override
    public String toString() {
        return "DamageSource (" + type.msgId() + ")";
    }
}
