// Stand-in for AttributeInstance (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class AttributeInstance {
}
