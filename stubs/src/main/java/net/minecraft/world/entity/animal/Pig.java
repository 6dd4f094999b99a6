// Stand-in for Pig (Minecraft): a plain animal, so that it can be summoned.
package net.minecraft.world.entity.animal;

public class Pig extends Animal {
    public Pig(net.minecraft.world.entity.EntityType<? extends Pig> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }
}
