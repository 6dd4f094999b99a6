// Stand-in for HeadedModel (Minecraft): only what the mod calls.
package net.minecraft.client.model;

public interface HeadedModel {
}
