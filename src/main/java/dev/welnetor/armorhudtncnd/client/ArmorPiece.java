package dev.welnetor.armorhudtncnd.client;

import net.minecraft.world.entity.EquipmentSlot;

/** The pieces the HUD can show, in the order it lays them out, each with the slot its stack comes from. */
public enum ArmorPiece implements Labelled {
    HELMET(EquipmentSlot.HEAD),
    CHESTPLATE(EquipmentSlot.CHEST),
    LEGGINGS(EquipmentSlot.LEGS),
    BOOTS(EquipmentSlot.FEET),
    HELD(EquipmentSlot.MAINHAND),
    OFFHAND(EquipmentSlot.OFFHAND);

    private final EquipmentSlot slot;

    ArmorPiece(EquipmentSlot slot) {
        this.slot = slot;
    }

    public EquipmentSlot slot() {
        return slot;
    }
}
