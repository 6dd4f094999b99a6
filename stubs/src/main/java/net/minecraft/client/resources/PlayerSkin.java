// Stand-in for PlayerSkin (Minecraft): only what the mod calls.
package net.minecraft.client.resources;

public record PlayerSkin(net.minecraft.resources.ResourceLocation texture, String textureUrl, net.minecraft.resources.ResourceLocation capeTexture, net.minecraft.resources.ResourceLocation elytraTexture, Model model, boolean secure) {
    public enum Model {
        ;
    }
}
