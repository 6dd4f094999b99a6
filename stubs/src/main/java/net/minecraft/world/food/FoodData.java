// Stand-in for FoodData (Minecraft): only what the mod calls.
package net.minecraft.world.food;

public class FoodData {
}
