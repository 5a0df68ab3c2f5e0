/*
 * Round-trips the settings through the JSON file in the config folder. Values and a hand-placed
 * position saved by one instance must come back from a fresh load, and a truncated or absent file
 * must give the defaults.
 */
package dev.welnetor.armorhudtncnd.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;

/** The settings file across a restart. */
class ArmorHudConfigTest {

    private final Path file = FabricLoader.getInstance().getConfigDir().resolve("armorhudtncnd.json");

    @Test
    void savedSettingsAreReadBack() {
        ArmorHudConfig config = ArmorHudConfig.get();
        // Starting from the defaults makes the saved file hold only the changes set below.
        config.resetToDefaults();
        config.mode = HudMode.HOTBAR;
        config.scale = 1.5f;
        config.warnPercent = 40;
        config.setOverride(ArmorPiece.OFFHAND, -3, 7);
        config.save();

        // load() reads the file into a new instance instead of returning the cached one, so this
        // sees what save() wrote.
        ArmorHudConfig restarted = ArmorHudConfig.load();
        assertEquals(HudMode.HOTBAR, restarted.mode);
        assertEquals(1.5f, restarted.scale);
        assertEquals(40, restarted.warnPercent);
        assertArrayEquals(new int[] {-3, 7}, restarted.overrideFor(ArmorPiece.OFFHAND));
        // A piece that was never placed by hand has no entry in the map and reads back as null.
        assertNull(restarted.overrideFor(ArmorPiece.HELMET));
    }

    @Test
    void aBrokenOrMissingFileGivesTheDefaults() throws IOException {
        Files.createDirectories(file.getParent());
        // The JSON stops after the scale key, and load must then give the default mode, NORMAL,
        // not the HOTBAR the file begins to set.
        Files.writeString(file, "{\"mode\": \"HOTBAR\", \"scale\": ");
        assertEquals(HudMode.NORMAL, ArmorHudConfig.load().mode);
        Files.delete(file);
        // With the file deleted, the defaults come back, including a warning threshold of 25.
        assertEquals(25, ArmorHudConfig.load().warnPercent);
    }
}
