// Stand-in for EquipmentSlot (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * Minecraft also has BODY; it is absent here.
     */
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD
}
