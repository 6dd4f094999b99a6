// Stand-in for EquipmentSlotGroup (Minecraft): the slots an item's attribute modifier applies in.
package net.minecraft.world.entity;

import java.util.function.Predicate;

public enum EquipmentSlotGroup {
    /**
     * Only MAINHAND exists here; Minecraft also has ANY, HAND, ARMOR and other groups.
     */
    MAINHAND(slot -> slot == EquipmentSlot.MAINHAND);

    private final Predicate<EquipmentSlot> predicate;

    EquipmentSlotGroup(Predicate<EquipmentSlot> predicate) {
        this.predicate = predicate;
    }

    public boolean test(EquipmentSlot slot) {
        return predicate.test(slot);
    }
}
