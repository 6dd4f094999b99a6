// Stand-in for Attributes (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
}
