package dev.welnetor.armorhudtncnd.client;

import dev.welnetor.armorhudtncnd.client.compat.ClientCompat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Opens the mod's screens in the game. */
public final class ConfigScreens {

    private ConfigScreens() {}

    /** The settings screen; Escape leads back to {@code parent}. */
    public static Screen create(Screen parent) {
        return ClientCompat.hostScreen(new ConfigUi(), parent);
    }

    /**
     * Opens the placement screen over the screen open now. Its Done closes it the way Escape does,
     * so typed values are committed, the settings saved, and the screen before comes back.
     */
    public static void openPlacement() {
        Screen[] placement = new Screen[1];
        placement[0] = ClientCompat.hostScreen(new PlacementUi(() -> placement[0].onClose()),
                Minecraft.getInstance().screen);
        ClientCompat.setScreen(placement[0]);
    }
}
