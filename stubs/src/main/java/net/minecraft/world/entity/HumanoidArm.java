// Stand-in for the game's arm choice (Minecraft is not served here).
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT
}
