// Stand-in for the game's options (Minecraft is not served here).
package net.minecraft.client;

public final class Options {
    /** F1: the game draws no GUI while this is set. */
    public boolean hideGui;
}
