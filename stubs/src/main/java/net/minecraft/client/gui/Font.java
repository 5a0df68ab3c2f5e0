// Stand-in for the game's font (Minecraft is not served here): every character advances the same width.
package net.minecraft.client.gui;

public final class Font {
    public static final int ADVANCE = 5;
    public static final int HEIGHT = 8;

    public int width(String text) {
        return text.length() * ADVANCE;
    }
}
