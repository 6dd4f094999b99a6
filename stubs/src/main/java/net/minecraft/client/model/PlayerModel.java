// Stand-in for PlayerModel (Minecraft): only what the mod calls.
package net.minecraft.client.model;

public class PlayerModel<T extends net.minecraft.world.entity.LivingEntity> extends net.minecraft.client.model.EntityModel<T> implements net.minecraft.client.model.HeadedModel {
}
