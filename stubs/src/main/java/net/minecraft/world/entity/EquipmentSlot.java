// Stand-in for EquipmentSlot (Minecraft): only what the mod calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    ;
}
