/*
 * Registers a HUD drawing callback with the game when the client starts, and the callback draws
 * the armor HUD for the local player outside preview.
 */
package dev.welnetor.armorhudtncnd.client;

import dev.welnetor.armorhudtncnd.client.compat.ClientCompat;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/** The mod's start: the {@code client} entrypoint in fabric.mod.json. */
public final class ArmorHudClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        ClientCompat.registerHud(canvas -> {
            LocalPlayer player = Minecraft.getInstance().player;
            // The callback can run while no player exists, as before a world is joined, and then
            // draws nothing.
            if (player != null) {
                ArmorHudRenderer.render(canvas, player, false);
            }
        });
    }
}
