// Stand-in for the game's mouse event (Minecraft is not served here): GUI pixels, GLFW button and modifiers.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button, int modifiers) {}
