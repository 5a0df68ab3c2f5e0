/*
 * Drives the settings screen, opened through the Mod Menu factory, with simulated clicks and keys.
 * It covers switching tabs, cycling values with both mouse buttons, committing and abandoning
 * typed numbers, forgetting positions, resetting and closing. Each check reads the shared config
 * at once, then reads the file again through load(), so the tests see what the screen saved.
 */
package dev.welnetor.armorhudtncnd.client;

import static dev.welnetor.armorhudtncnd.client.TestGame.GAME;
import static dev.welnetor.armorhudtncnd.client.TestGame.click;
import static dev.welnetor.armorhudtncnd.client.TestGame.clickText;
import static dev.welnetor.armorhudtncnd.client.TestGame.key;
import static dev.welnetor.armorhudtncnd.client.TestGame.type;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import dev.welnetor.armorhudtncnd.client.TestGame.Drawn;
import dev.welnetor.armorhudtncnd.client.TestGame.Frame;
import dev.welnetor.armorhudtncnd.client.integration.ArmorHudModMenu;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The settings screen, opened from Mod Menu and used with the mouse and keys. */
class ConfigUiTest {

    private final Screen parent = new Screen(Component.literal("Mods")) {};
    private ArmorHudConfig config;
    private Frame frame;

    @BeforeEach
    void open() {
        TestGame.reset();
        config = ArmorHudConfig.get();
        GAME.screen = new ArmorHudModMenu().getModConfigScreenFactory().create(parent);
        frame = new Frame();
    }

    /** Clicks into the number field of the row labelled {@code label}. */
    private Frame clickField(String label) {
        Drawn text = frame.text(label);
        // Clicks 90 pixels right of and 1 below where the row's label text was drawn.
        return click(text.x() + 90, text.y() + 1, 0);
    }

    @Test
    void tabsCyclesAndNumbersAreSaved() {
        frame = clickText(frame, "Mode: Normal", 0);
        assertEquals(HudMode.HOTBAR, config.mode);
        // Button 1 steps backward through the values, and with two modes this lands on NORMAL
        // again.
        frame = clickText(frame, "Mode: Hotbar", 1);
        assertEquals(HudMode.NORMAL, config.mode);
        assertNotNull((frame = clickText(frame, "Durability", 0)).text("Show: Both"));
        frame = clickText(frame, "Show: Both", 1);
        // A backward step from BOTH gives NUMBER, the constant before it.
        assertEquals(DurabilityDisplay.NUMBER, config.durabilityDisplay);

        frame = clickText(frame, "Placement", 0);
        assertEquals(Anchor.TOP_LEFT, config.anchor);
        frame = clickText(frame, "Anchor: Top left", 1);
        // A backward step from the first anchor wraps to the last, BOTTOM_RIGHT.
        assertEquals(Anchor.BOTTOM_RIGHT, config.anchor);

        // Typed numbers are clamped when Enter commits them.
        clickField("Offset X");
        // The field already holds 4, so this makes 4000, which Enter commits as the limit of 2048.
        type("000");
        frame = key(GLFW.GLFW_KEY_ENTER, false);
        assertEquals(2048, config.offsetX);

        // Unparseable text reverts; Escape abandons and leaves the screen open.
        clickField("Offset Y");
        for (int i = 0; i < 4; i++) key(GLFW.GLFW_KEY_BACKSPACE, false);
        // Four backspaces empty the field, and a lone minus sign doesn't parse, so leaving with
        // Tab keeps 4.
        type("-");
        frame = key(GLFW.GLFW_KEY_TAB, false);
        assertEquals(4, config.offsetY);
        clickField("Scale");
        type("9");
        // The scale edit is dropped, leaving 1, and this Escape only leaves the field.
        frame = key(GLFW.GLFW_KEY_ESCAPE, false);
        assertEquals(1f, config.scale);
        assertNotNull(GAME.screen);
        key(GLFW.GLFW_KEY_ESCAPE, false);
        // A second Escape closes the screen back to the parent, and the load below shows it also
        // saved.
        assertSame(parent, GAME.screen);

        ArmorHudConfig saved = ArmorHudConfig.load();
        assertEquals(Anchor.BOTTOM_RIGHT, saved.anchor);
        assertEquals(DurabilityDisplay.NUMBER, saved.durabilityDisplay);
        assertEquals(2048, saved.offsetX);
        assertEquals(4, saved.offsetY);
        assertEquals(1f, saved.scale);
    }

    @Test
    void forgetResetAndDone() {
        config.setOverride(ArmorPiece.BOOTS, 1, 2);
        frame = clickText(frame, "Placement", 0);
        // Forget positions clears every override, here the boots'.
        frame = clickText(frame, "Forget positions", 0);
        assertNull(config.overrideFor(ArmorPiece.BOOTS));

        config.setOverride(ArmorPiece.BOOTS, 1, 2);
        config.offsetX = 99;
        // Reset all restores offset X to 4 and also forgets the boots' position.
        frame = clickText(frame, "Reset all", 0);
        assertEquals(4, config.offsetX);
        assertNull(config.overrideFor(ArmorPiece.BOOTS));

        clickText(frame, "Done", 0);
        // After Done no screen is open, and the reset value has reached the file.
        assertNull(GAME.screen);
        assertEquals(4, ArmorHudConfig.load().offsetX);
    }
}
