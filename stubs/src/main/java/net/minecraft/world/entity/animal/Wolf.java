// Stand-in for Wolf (Minecraft): a plain tamable animal, so that it can be summoned.
package net.minecraft.world.entity.animal;

public class Wolf extends net.minecraft.world.entity.TamableAnimal {
    public Wolf(net.minecraft.world.entity.EntityType<? extends Wolf> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
