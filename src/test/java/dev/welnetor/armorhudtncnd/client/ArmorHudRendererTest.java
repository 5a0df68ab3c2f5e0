/*
 * Draws frames through the started mod and checks where and how the renderer places each piece.
 * The tests cover Normal mode anchors, Hotbar mode cells beside the hotbar and the offhand slot,
 * number styles and displays, the warning, hiding, overrides and scale. Each test resets the game
 * and takes the shared config with flashing off. Expected positions are worked from a 427 by 240
 * screen.
 */
package dev.welnetor.armorhudtncnd.client;

import static dev.welnetor.armorhudtncnd.client.TestGame.GAME;
import static dev.welnetor.armorhudtncnd.client.TestGame.wear;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.welnetor.armorhudtncnd.client.TestGame.Drawn;
import dev.welnetor.armorhudtncnd.client.TestGame.Frame;

import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The HUD as the started mod draws it each frame. */
class ArmorHudRendererTest {

    private ArmorHudConfig config;

    @BeforeEach
    void start() {
        TestGame.reset();
        config = ArmorHudConfig.get();
        // With the flash on, warning() is true only in alternate half seconds of the clock, so
        // colour checks would depend on timing.
        config.warnFlash = false;
    }

    private static void assertAt(Drawn drawn, int x, int y) {
        assertNotNull(drawn);
        // Comparing "x,y" strings puts both coordinates in one failure message, with the drawn
        // entry's text as the message.
        assertEquals(x + "," + y, drawn.x() + "," + drawn.y(), drawn.toString());
    }

    @Test
    void normalModeDrawsTheWornPiecesAtTheAnchorWithTheirNumbers() {
        wear(EquipmentSlot.HEAD, "helmet", 363, 200);
        wear(EquipmentSlot.LEGS, "leggings", 495, 450);

        Frame frame = new Frame();
        assertEquals(List.of("helmet", "leggings"), frame.all("item").stream().map(Drawn::what).toList());
        // At the default top left anchor with offsets 4,4, the leggings follow the helmet directly
        // because the empty chest slot is skipped, so they sit 16 + 2 lower at y 22.
        assertAt(frame.item("helmet"), 4, 4);
        assertAt(frame.item("leggings"), 4, 22);
        // A helmet of 363 with 200 damage leaves 163, and 163*100/363 = 44 by integer division.
        // The single line starts 2 past the icon at x 22 and is centred (16 - 8) / 2 = 4 below the
        // icon's top.
        assertAt(frame.text("44%"), 22, 8);
        assertAt(frame.text("9%"), 22, 26);
        // The default BOTH display draws each piece's damage bar as well as its number.
        assertEquals(2, frame.all("bar").size());

        config.anchor = Anchor.BOTTOM_RIGHT;
        config.offsetX = -4;
        config.offsetY = -4;
        frame = new Frame();
        // The group is 16 + 2 + "44%" wide and two rows of 16 with a gap of 2 high.
        assertAt(frame.item("helmet"), 427 - 33 - 4, 240 - 34 - 4);
        // Bottom right takes the group's size from the screen's 427 by 240 and then adds the
        // negative offsets, and the leggings keep their 18-pixel step below the helmet.
        assertAt(frame.item("leggings"), 427 - 33 - 4, 240 - 16 - 4);
    }

    @Test
    void hotbarModeSitsBesideTheHotbarAndStepsPastTheOffhandSlot() {
        wear(EquipmentSlot.HEAD, "helmet", 363, 0);
        wear(EquipmentSlot.CHEST, "chestplate", 528, 0);
        wear(EquipmentSlot.OFFHAND, "shield", 336, 0);
        config.mode = HudMode.HOTBAR;
        config.layout = Layout.HORIZONTAL;
        config.side = Side.LEFT;
        // With this off, the cells sit at the plain gap whatever the offhand holds.
        config.avoidOffhand = false;

        // The hotbar starts at 213 - 91 = 122; three cells end 7 pixels before it.
        Frame frame = new Frame();
        // Helmet, chestplate and the offhand shield make three 22-pixel cells, 66 wide in all,
        // ending at 122 - 7 = 115, so the first starts at 49. The helmet's icon is inset 3 at 52,
        // and the row rests on the bottom: 240 - 22 + 3 = 221.
        assertEquals(List.of(49, 71, 93), frame.all("cell").stream().map(Drawn::x).toList());
        assertAt(frame.item("helmet"), 52, 221);

        // A right-handed player's offhand slot takes the 29 pixels left of the hotbar.
        config.avoidOffhand = true;
        // The shield is there and the cells are on the offhand side, so offhandShownOn holds and
        // the whole group moves by OFFHAND_SLOT_SPAN.
        assertAt(new Frame().item("helmet"), 52 - 29, 221);

        // It isn't on the right, so nothing is dodged there.
        config.side = Side.RIGHT;
        // On the right the cells start at 213 + 91 + 7 = 311 and grow rightward, and the 3 is the
        // icon's inset.
        assertAt(new Frame().item("helmet"), 213 + 91 + 7 + 3, 221);

        // Empty slots keep cells for the leggings, boots and held item.
        config.showEmptySlots = true;
        config.layout = Layout.VERTICAL;
        frame = new Frame();
        // Every piece now gets a cell, but only the three non-empty stacks draw items.
        assertEquals(6, frame.all("cell").size());
        // Stacked with no gap, the six cells are 132 high and start at 240 - 132 = 108, still at x
        // 311 because the offhand slot is on the left.
        assertAt(frame.all("cell").get(0), 311, 240 - 6 * 22);
        assertEquals(3, frame.all("item").size());
    }

    @Test
    void eachNumberStyleAndDisplay() {
        wear(EquipmentSlot.HEAD, "helmet", 363, 47);
        wear(EquipmentSlot.MAINHAND, "torch", 0, 0);

        // 363 with 47 damage leaves 316, and 316*100/363 = 87 by integer division.
        assertNotNull(new Frame().text("87%"));
        config.durabilityStyle = DurabilityStyle.REMAINING;
        assertNotNull(new Frame().text("316"));
        config.durabilityStyle = DurabilityStyle.FRACTION;
        assertNotNull(new Frame().text("316/363"));
        config.fractionLayout = FractionLayout.STACKED;
        Frame frame = new Frame();
        // Stacked, the maximum is one LINE_HEIGHT of 8 below the remaining uses.
        assertEquals(frame.text("316").y() + 8, frame.text("363").y());
        // An item that doesn't wear has no number.
        assertEquals(2, frame.all("text").size());

        config.durabilityDisplay = DurabilityDisplay.BAR;
        frame = new Frame();
        assertTrue(frame.all("text").isEmpty());
        // The bar is requested for any non-empty stack, so the torch gets one too, even though it
        // has no number.
        assertEquals(2, frame.all("bar").size());
        config.durabilityDisplay = DurabilityDisplay.NUMBER;
        assertTrue(new Frame().all("bar").isEmpty());
        config.durabilityDisplay = DurabilityDisplay.OFF;
        frame = new Frame();
        // OFF draws neither the number nor the bar.
        assertTrue(frame.all("text").isEmpty() && frame.all("bar").isEmpty());
    }

    @Test
    void theWarningShowsBelowItsThreshold() {
        wear(EquipmentSlot.HEAD, "helmet", 100, 76);
        wear(EquipmentSlot.FEET, "boots", 100, 75);

        Frame frame = new Frame();
        // 24 is below the default threshold of 25 and shows red, while 25 is not below it, so the
        // comparison is strict.
        assertEquals(0xFFFF5555, frame.text("24%").colour());
        assertEquals(0xFFFFFFFF, frame.text("25%").colour());
        List<Drawn> backdrops = frame.all("fill");
        // Only the warned helmet gets a backdrop, under its icon at the anchor, because the group
        // background is off by default.
        assertEquals(1, backdrops.size());
        assertAt(backdrops.get(0), 4, 4);

        config.warnEnabled = false;
        frame = new Frame();
        assertEquals(0xFFFFFFFF, frame.text("24%").colour());
        // With warnings off, the same 24% reads white and no backdrop is drawn.
        assertTrue(frame.all("fill").isEmpty());
    }

    @Test
    void theHudHides() {
        wear(EquipmentSlot.MAINHAND, "sword", 1561, 0);
        config.hideWhenEmpty = true;
        // bare() checks only the four armor slots, so a held sword alone still hides the HUD.
        assertTrue(new Frame().drawn.isEmpty());
        wear(EquipmentSlot.HEAD, "helmet", 363, 0);
        assertEquals(2, new Frame().all("item").size());

        GAME.options.hideGui = true;
        // The game's hidden GUI hides the HUD outside preview, and so does the mod's own switch.
        assertTrue(new Frame().drawn.isEmpty());
        GAME.options.hideGui = false;
        config.enabled = false;
        assertTrue(new Frame().drawn.isEmpty());
    }

    @Test
    void anOverrideMovesOnlyItsPiece() {
        wear(EquipmentSlot.HEAD, "helmet", 363, 0);
        wear(EquipmentSlot.CHEST, "chestplate", 528, 0);
        wear(EquipmentSlot.LEGS, "leggings", 495, 0);
        config.setOverride(ArmorPiece.CHESTPLATE, 100, 50);

        Frame frame = new Frame();
        assertAt(frame.item("helmet"), 4, 4);
        assertAt(frame.item("chestplate"), 100, 50);
        // The chestplate still holds its row in the automatic arrangement, so the leggings stay
        // two 18-pixel steps down, at 4 + 36 = 40.
        assertAt(frame.item("leggings"), 4, 40);
    }

    @Test
    void theScaleDividesPositionsAndIsPoppedAfter() {
        wear(EquipmentSlot.HEAD, "helmet", 363, 47);
        config.scale = 2f;
        config.anchor = Anchor.BOTTOM_RIGHT;
        config.offsetX = 0;
        config.offsetY = 0;

        // In the HUD's pixels the screen is 213 x 120 and the piece 33 x 16.
        Frame frame = new Frame();
        assertAt(frame.item("helmet"), (213 - 33) * 2, (120 - 16) * 2);
        // The text sits 16 + 2 right of the icon and 4 below its top, at 108 in HUD pixels, then
        // doubled on screen.
        assertAt(frame.text("87%"), (213 - 33 + 18) * 2, (120 - 12) * 2);
        // An identity x scale on the pose shows that render popped the scale it pushed.
        assertEquals(1f, frame.pose().m00());
        config.setOverride(ArmorPiece.HELMET, 10, 20);
        // Overrides are in the HUD's scaled pixels, so 10,20 lands at 20,40 on screen.
        assertAt(new Frame().item("helmet"), 20, 40);
    }
}
