// Stand-in for AttributeModifier (Minecraft): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public record AttributeModifier(net.minecraft.resources.ResourceLocation id, double amount, Operation operation) {
    /** How a modifier's amount is applied: added to the base, or multiplying the base or the total. */
    public enum Operation {
        ADD_VALUE, ADD_MULTIPLIED_BASE, ADD_MULTIPLIED_TOTAL
    }
}
