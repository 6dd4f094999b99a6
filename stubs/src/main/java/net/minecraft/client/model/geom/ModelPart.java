// Stand-in for ModelPart (Minecraft): only what the mod calls.
package net.minecraft.client.model.geom;

public final class ModelPart {
    public static class Cube {
    }
}
