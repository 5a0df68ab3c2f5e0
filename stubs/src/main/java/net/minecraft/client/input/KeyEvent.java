// Stand-in for the game's key event (Minecraft is not served here): a GLFW key code and modifiers.
package net.minecraft.client.input;

public record KeyEvent(int key, int modifiers) {}
