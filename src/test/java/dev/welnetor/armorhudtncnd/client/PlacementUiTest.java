package dev.welnetor.armorhudtncnd.client;

import static dev.welnetor.armorhudtncnd.client.TestGame.GAME;
import static dev.welnetor.armorhudtncnd.client.TestGame.click;
import static dev.welnetor.armorhudtncnd.client.TestGame.clickText;
import static dev.welnetor.armorhudtncnd.client.TestGame.drag;
import static dev.welnetor.armorhudtncnd.client.TestGame.key;
import static dev.welnetor.armorhudtncnd.client.TestGame.type;
import static dev.welnetor.armorhudtncnd.client.TestGame.wear;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welnetor.armorhudtncnd.client.TestGame.Drawn;
import dev.welnetor.armorhudtncnd.client.TestGame.Frame;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The move pieces screen, reached from the settings screen's Placement page. */
class PlacementUiTest {

    private ArmorHudConfig config;
    private Screen settings;
    /**
     * The frame drawn after the latest input. clickText finds labels in it, so it goes stale
     * whenever an input's returned frame is not stored here.
     */
    private Frame frame;

    @BeforeEach
    void open() {
        TestGame.reset();
        config = ArmorHudConfig.get();
        wear(EquipmentSlot.HEAD, "helmet", 363, 0);
        wear(EquipmentSlot.CHEST, "chestplate", 528, 0);
        settings = ConfigScreens.create(null);
        GAME.screen = settings;
        frame = clickText(new Frame(), "Placement", 0);
        frame = clickText(frame, "Move pieces...", 0);
    }

    private void closeHint() {
        frame = clickText(frame, "Got it", 0);
    }

    @Test
    void hintDragSingleModeFieldsAndDone() {
        assertNotNull(frame.text("Moving the HUD"));
        frame = clickText(frame, "Don't Show This Again", 0);
        closeHint();
        assertTrue(ArmorHudConfig.load().placementHintSeen);

        // Dragging any piece moves every piece, empty ones included.
        frame = drag(6, 6, 56, 106);
        assertArrayEquals(new int[] {54, 104}, config.overrideFor(ArmorPiece.HELMET));
        assertArrayEquals(new int[] {54, 158}, config.overrideFor(ArmorPiece.BOOTS));

        // After J, a drag moves only the piece under it, as the later asserts show. The click at
        // (56,124) lands inside the moved chestplate at (54,122).
        frame = key(GLFW.GLFW_KEY_J, false);
        frame = click(56, 124, 0);
        assertNotNull(frame.text("Chestplate (moved)"));
        // Shift with Right moves 10 and a plain Down moves 1, so (54,122) becomes (64,123).
        key(GLFW.GLFW_KEY_RIGHT, true);
        frame = key(GLFW.GLFW_KEY_DOWN, false);
        assertArrayEquals(new int[] {64, 123}, config.overrideFor(ArmorPiece.CHESTPLATE));

        frame = drag(56, 106, 66, 116);
        assertArrayEquals(new int[] {64, 114}, config.overrideFor(ArmorPiece.HELMET));
        assertArrayEquals(new int[] {64, 123}, config.overrideFor(ArmorPiece.CHESTPLATE));

        // The helmet is selected now; its X is typed and kept when Done closes the screen.
        Drawn x = frame.text("X");
        // The field sits to the right of its label. Two backspaces clear the two digits of 64
        // before 30 is typed.
        click(x.x() + 12, x.y() + 1, 0);
        key(GLFW.GLFW_KEY_BACKSPACE, false);
        key(GLFW.GLFW_KEY_BACKSPACE, false);
        frame = type("30");
        clickText(frame, "Done", 0);
        assertSame(settings, GAME.screen);
        assertArrayEquals(new int[] {30, 114}, ArmorHudConfig.load().overrideFor(ArmorPiece.HELMET));
    }

    @Test
    void rightClickAndTheResetButtons() {
        closeHint();
        assertFalse(ArmorHudConfig.load().placementHintSeen);
        frame = drag(6, 6, 106, 6);
        // Right-clicking a piece after a group drag clears both the helmet's and the chestplate's
        // overrides.
        frame = click(108, 8, 1);
        assertNull(config.overrideFor(ArmorPiece.HELMET));
        assertNull(config.overrideFor(ArmorPiece.CHESTPLATE));

        frame = drag(6, 6, 106, 6);
        frame = key(GLFW.GLFW_KEY_J, false);
        // After J, right-clicking the chestplate at (104,22) clears only its override and leaves
        // the helmet at (104,4).
        frame = click(108, 26, 1);
        assertNull(config.overrideFor(ArmorPiece.CHESTPLATE));
        assertArrayEquals(new int[] {104, 4}, config.overrideFor(ArmorPiece.HELMET));

        // A left click selects the helmet, so Reset piece clears it alone; Reset all then clears
        // the leggings too.
        frame = click(108, 8, 0);
        frame = clickText(frame, "Reset piece", 0);
        assertNull(config.overrideFor(ArmorPiece.HELMET));
        assertArrayEquals(new int[] {104, 40}, config.overrideFor(ArmorPiece.LEGGINGS));
        frame = clickText(frame, "Reset all", 0);
        assertNull(config.overrideFor(ArmorPiece.LEGGINGS));

        // Escape leads back to the settings screen, not to no screen as the base Screen's onClose
        // would.
        key(GLFW.GLFW_KEY_ESCAPE, false);
        assertSame(settings, GAME.screen);
    }
}
