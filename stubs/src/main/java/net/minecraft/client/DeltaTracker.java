// Stand-in for the game's frame timer (Minecraft is not served here); the mod never reads it.
package net.minecraft.client;

public final class DeltaTracker {
    public static final DeltaTracker ZERO = new DeltaTracker();

    private DeltaTracker() {}
}
