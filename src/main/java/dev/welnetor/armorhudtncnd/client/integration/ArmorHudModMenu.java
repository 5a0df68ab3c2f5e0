/*
 * Registers the config editor with Mod Menu, which builds it through ConfigScreens.create.
 */
package dev.welnetor.armorhudtncnd.client.integration;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.welnetor.armorhudtncnd.client.ConfigScreens;

/**
 * Exposes the editor to Mod Menu.
 */
public final class ArmorHudModMenu implements ModMenuApi {
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // Mod Menu calls this factory with its own screen as the parent.
        return ConfigScreens::create;
    }
}
