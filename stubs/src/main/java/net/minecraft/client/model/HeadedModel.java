// Stand-in for HeadedModel (Minecraft): a model with a head part.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public interface HeadedModel {
    ModelPart getHead();
}
