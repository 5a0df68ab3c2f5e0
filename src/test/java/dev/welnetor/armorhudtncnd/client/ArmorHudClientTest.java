/*
 * Checks that the entrypoints listed in fabric.mod.json resolve to the mod's classes. Running
 * every client entrypoint must register the HUD, so that a later frame draws the worn chestplate.
 * The first Mod Menu entrypoint must be the mod's integration class.
 */
package dev.welnetor.armorhudtncnd.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.welnetor.armorhudtncnd.client.integration.ArmorHudModMenu;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.Test;

/** The start: what the game finds in fabric.mod.json. */
class ArmorHudClientTest {

    @Test
    void theClientEntrypointRegistersTheHudAndModMenuFindsTheScreen() {
        TestGame.reset();
        TestGame.wear(EquipmentSlot.CHEST, "chestplate", 528, 0);
        for (ClientModInitializer client : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            assertInstanceOf(ArmorHudClient.class, client).onInitializeClient();
        }
        // Only the chestplate is worn, so the first drawn item must be it, which shows that the
        // registered callback ran.
        assertEquals("chestplate", new TestGame.Frame().all("item").get(0).what());

        ModMenuApi modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        assertInstanceOf(ArmorHudModMenu.class, modMenu);
    }
}
