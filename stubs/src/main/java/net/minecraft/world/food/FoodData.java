// Stand-in for FoodData (Minecraft): only what the mod calls.
package net.minecraft.world.food;

/** A player's hunger: food level (0..20), saturation (up to the food level) and exhaustion. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    /**
     * Exhaustion is stored but never drains food here; Minecraft turns it into hunger each tick.
     */
    private float exhaustionLevel;

    /** Eating adds food and saturation, each capped. */
    public void eat(int food, float saturation) {
        foodLevel = Math.max(0, Math.min(foodLevel + food, 20));
        saturationLevel = Math.max(0, Math.min(saturationLevel + saturation, foodLevel));
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public boolean needsFood() {
        return foodLevel < 20;
    }

    public float getSaturationLevel() {
        return saturationLevel;
    }

    public void setSaturation(float saturation) {
        this.saturationLevel = saturation;
    }

    public void setExhaustion(float exhaustion) {
        this.exhaustionLevel = exhaustion;
    }
}
