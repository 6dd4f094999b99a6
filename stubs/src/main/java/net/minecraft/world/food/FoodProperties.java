// Stand-in for FoodProperties (Minecraft): what a food item gives when eaten.
package net.minecraft.world.food;

/** Hunger restored, saturation added, whether it can be eaten when full, and how long eating takes. */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds) {
    public int eatDurationTicks() {
        return (int) (eatSeconds * 20.0F);
    }
}
