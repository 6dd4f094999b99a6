// Stand-in for PlayerSkin (Minecraft): the textures of a player's skin and which arm model it uses.
package net.minecraft.client.resources;

public record PlayerSkin(net.minecraft.resources.ResourceLocation texture, String textureUrl, net.minecraft.resources.ResourceLocation capeTexture, net.minecraft.resources.ResourceLocation elytraTexture, Model model, boolean secure) {
    public enum Model {
        SLIM,
        WIDE
    }
}
