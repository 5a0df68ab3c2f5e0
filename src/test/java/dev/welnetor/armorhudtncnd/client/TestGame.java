/*
 * Acts as the game host for tests. reset() runs the mod's client entrypoints only on its first
 * call and clears the game state for each test. Frame draws one frame on a 427 x 240 image, with
 * HUD elements first and the open screen on top. It records each text, fill, item, damage-bar call
 * and left-edge sprite cell at its screen position. Each input helper sends its events to the
 * current screen and returns a new Frame, so tests read the state after the input.
 */
package dev.welnetor.armorhudtncnd.client;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipeline;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector2f;
import org.lwjgl.glfw.GLFW;

/** Plays the stand-in game's part in tests: starts the mod once, draws frames and forwards input. */
final class TestGame {

    static final Minecraft GAME = Minecraft.getInstance();
    private static boolean started;

    private TestGame() {}

    /** The mod started from fabric.mod.json, a bare right-handed player, no screen and default settings. */
    static LocalPlayer reset() {
        if (!started) {
            FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                    .forEach(ClientModInitializer::onInitializeClient);
            started = true;
        }
        // A new player drops whatever an earlier test wore.
        GAME.player = new LocalPlayer(HumanoidArm.RIGHT);
        GAME.screen = null;
        GAME.options.hideGui = false;
        ArmorHudConfig.get().resetToDefaults();
        return GAME.player;
    }

    static void wear(EquipmentSlot slot, String name, int maxDamage, int damage) {
        ItemStack stack = new ItemStack(name, maxDamage);
        stack.setDamageValue(damage);
        GAME.player.setItemSlot(slot, stack);
    }

    /** What one thing drawn was, in screen pixels: "text", "item", "bar", "cell" or "fill". */
    record Drawn(String kind, String what, int x, int y, int colour) {}

    /** One frame as the game draws it: the HUD elements, then the open screen; everything drawn is kept. */
    static final class Frame extends GuiGraphicsExtractor {
        final List<Drawn> drawn = new ArrayList<>();

        Frame() {
            // The same 427 x 240 GUI size that Main uses.
            super(new BufferedImage(427, 240, BufferedImage.TYPE_INT_ARGB).createGraphics(), 427, 240);
            HudElementRegistry.renderAll(this, DeltaTracker.ZERO);
            if (GAME.screen != null) GAME.screen.extractRenderState(this, 0, 0, 0f);
        }

        private void keep(String kind, String what, int x, int y, int colour) {
            // The position is recorded after the pose transform, so text drawn inside translated
            // or scaled parts still reports real screen pixels, rounded to the ints that tests
            // click with.
            Vector2f at = pose().transformPosition(x, y, new Vector2f());
            drawn.add(new Drawn(kind, what, Math.round(at.x), Math.round(at.y), colour));
        }

        @Override
        public void text(Font font, String text, int x, int y, int colour) {
            keep("text", text, x, y, colour);
            super.text(font, text, x, y, colour);
        }

        @Override
        public void fill(int x0, int y0, int x1, int y1, int colour) {
            // The size is recorded as width x height at the top-left corner: fill(10, 20, 30, 25)
            // is kept as "20x5" at (10, 20).
            keep("fill", (x1 - x0) + "x" + (y1 - y0), x0, y0, colour);
            super.fill(x0, y0, x1, y1, colour);
        }

        @Override
        public void item(ItemStack stack, int x, int y) {
            // Empty stacks leave no record. Because super is not called, nothing is painted for
            // items.
            if (!stack.isEmpty()) keep("item", stack.name(), x, y, 0);
        }

        @Override
        public void itemDecorations(Font font, ItemStack stack, int x, int y) {
            // An entry is kept for every call, including undamaged or undamageable stacks for
            // which the stub's decorations draw nothing. So a "bar" marks a call, not a visible
            // bar.
            keep("bar", stack.name(), x, y, 0);
        }

        @Override
        public void blitSprite(RenderPipeline pipeline, Identifier sprite, int sheetWidth, int sheetHeight,
                               int u, int v, int x, int y, int width, int height) {
            // Only cells drawn from the sheet's left edge (u == 0) are kept, and none are painted,
            // since super is skipped.
            if (u == 0) keep("cell", sprite.toString(), x, y, 0);
        }

        List<Drawn> all(String kind) {
            return drawn.stream().filter(d -> d.kind.equals(kind)).toList();
        }

        /** The first text drawn that reads {@code text}, or null. */
        Drawn text(String text) {
            // Results come in drawing order, so HUD text comes before the screen's when both read
            // the same.
            return drawn.stream().filter(d -> d.kind.equals("text") && d.what.equals(text)).findFirst().orElse(null);
        }

        Drawn item(String name) {
            return drawn.stream().filter(d -> d.kind.equals("item") && d.what.equals(name)).findFirst().orElse(null);
        }
    }

    // ----- input, each followed by a frame, as the game draws between events -----

    static Frame click(int x, int y, int button) {
        // Press and release happen at one point. The release is skipped when the press closed the
        // screen and left GAME.screen null.
        GAME.screen.mouseClicked(new MouseButtonEvent(x, y, button, 0), false);
        if (GAME.screen != null) GAME.screen.mouseReleased(new MouseButtonEvent(x, y, button, 0));
        return new Frame();
    }

    /** Clicks the control whose label reads {@code text} in the frame before. */
    static Frame clickText(Frame before, String text, int button) {
        Drawn label = before.text(text);
        if (label == null) throw new AssertionError("nothing reads \"" + text + "\" in " + before.all("text"));
        // The click lands one pixel in from the label's top-left corner, inside its first
        // character: a label at (50, 30) is clicked at (51, 31).
        return click(label.x + 1, label.y + 1, button);
    }

    static Frame drag(int fromX, int fromY, int toX, int toY) {
        GAME.screen.mouseClicked(new MouseButtonEvent(fromX, fromY, 0, 0), false);
        // A single drag event jumps to the end with the whole delta; no positions in between are
        // sent.
        GAME.screen.mouseDragged(new MouseButtonEvent(toX, toY, 0, 0), toX - fromX, toY - fromY);
        GAME.screen.mouseReleased(new MouseButtonEvent(toX, toY, 0, 0));
        return new Frame();
    }

    static Frame key(int key, boolean shift) {
        GAME.screen.keyPressed(new KeyEvent(key, shift ? GLFW.GLFW_MOD_SHIFT : 0));
        return new Frame();
    }

    static Frame type(String text) {
        // Only charTyped events are sent, one per character, so no key handling runs while typing.
        text.chars().forEach(c -> GAME.screen.charTyped(new CharacterEvent(c, 0)));
        return new Frame();
    }
}
