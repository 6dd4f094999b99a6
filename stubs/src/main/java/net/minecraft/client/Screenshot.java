// Stand-in for Screenshot (Minecraft): reads a render target's colour buffer into a new image.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;

public class Screenshot {
    public static NativeImage takeScreenshot(RenderTarget target) {
        NativeImage image = new NativeImage(target.width, target.height, false);
        image.copyFrom(target.colour());
        return image;
    }
}
