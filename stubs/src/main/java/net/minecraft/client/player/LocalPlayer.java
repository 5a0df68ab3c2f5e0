// Stand-in for the game's player (Minecraft is not served here): its equipment and its main arm.
package net.minecraft.client.player;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

public final class LocalPlayer {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final HumanoidArm mainArm;

    public LocalPlayer(HumanoidArm mainArm) {
        this.mainArm = mainArm;
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public HumanoidArm getMainArm() {
        return mainArm;
    }
}
