// Stand-in for IEntityWithComplexSpawn (NeoForge): only what the mod calls.
package net.neoforged.neoforge.entity;

public interface IEntityWithComplexSpawn {
}
