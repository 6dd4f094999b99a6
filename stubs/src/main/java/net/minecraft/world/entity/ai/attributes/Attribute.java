// Stand-in for Attribute (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
}
