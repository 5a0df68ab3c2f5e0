/*
 * Adapts the game's client rendering and screen calls to the mod's own HudCanvas and UiHost types,
 * so the rest of the client code never touches game drawing classes directly. registerHud adds one
 * HUD element whose callback wraps each frame's GuiGraphicsExtractor in a fresh HudCanvas and
 * hands it to the given renderer. hostScreen and wrap together let a UiHost run as a full screen,
 * and setScreen and closeScreen switch the current screen. All state is constant: sprite
 * coordinates and identifiers.
 */
package dev.welnetor.armorhudtncnd.client.compat;

import dev.welnetor.armorhudtncnd.client.HudCanvas;
import dev.welnetor.armorhudtncnd.client.UiHost;

import java.util.function.Consumer;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Version-sensitive client surface in one place. The HUD draws through a
 * {@link GuiGraphicsExtractor}, screens render in {@code extractRenderState}, and slots are cut
 * from the {@code hud/hotbar} sprite.
 */
public final class ClientCompat {
    private static final Identifier SLOT_TEXTURE = Identifier.withDefaultNamespace("hud/hotbar");
    private static final Identifier HUD_ELEMENT = Identifier.fromNamespaceAndPath("armorhudtncnd", "armor");

    private static final int HOTBAR_PIXELS = 182;
    /**
     * Half a slot's width: two halves give 22 pixels, matching SHEET_HEIGHT, so each slot is
     * square.
     */
    private static final int HALF = 11;
    private static final int LEFT_U = 0;
    /**
     * Start of the hotbar's last 11 columns: 171 + HALF = 182 = SHEET_WIDTH, so this slice ends at
     * the sprite's right edge.
     */
    private static final int RIGHT_U = 171;
    private static final int ROW_V = 0;
    private static final int SHEET_WIDTH = 182;
    private static final int SHEET_HEIGHT = 22;

    private ClientCompat() {}

    public static void registerHud(Consumer<HudCanvas> render) {
        // addLast places this element after those already registered, and a new canvas wraps each
        // call's graphics.
        HudElementRegistry.addLast(HUD_ELEMENT, (graphics, deltaTracker) -> render.accept(wrap(graphics)));
    }

    public static boolean hudHidden() {
        // True while the game hides its GUI (F1), so the HUD hides with it.
        return Minecraft.getInstance().options.hideGui;
    }

    public static void setScreen(Screen screen) {
        Minecraft.getInstance().setScreenAndShow(screen);
    }

    public static void closeScreen() {
        setScreen(null);
    }

    public static Screen hostScreen(UiHost host, Screen parent) {
        return new HostScreen(host, parent);
    }

    /**
     * Each call builds a new canvas bound to g, so it is only usable while g is, within one
     * extract pass.
     */
    public static HudCanvas wrap(GuiGraphicsExtractor g) {
        return new HudCanvas() {
            @Override
            public int width() {
                return g.guiWidth();
            }

            @Override
            public int height() {
                return g.guiHeight();
            }

            @Override
            public int textWidth(String text) {
                // Measuring and drawing both use the client's font, so measured widths match drawn
                // text.
                return Minecraft.getInstance().font.width(text);
            }

            @Override
            public void text(String text, int x, int y, int color) {
                g.text(Minecraft.getInstance().font, text, x, y, color);
            }

            @Override
            public void fill(int x0, int y0, int x1, int y1, int color) {
                g.fill(x0, y0, x1, y1, color);
            }

            @Override
            public void slot(int left, int top) {
                // One slot: the hotbar's left and right edges placed side by side.
                g.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_TEXTURE, SHEET_WIDTH, SHEET_HEIGHT,
                        LEFT_U, ROW_V, left, top, HALF, SHEET_HEIGHT);
                // The second half starts HALF pixels further right, so the halves meet with no gap
                // or overlap: left 10 draws columns 10 to 20 from u 0 and 21 to 31 from u 171.
                g.blitSprite(RenderPipelines.GUI_TEXTURED, SLOT_TEXTURE, SHEET_WIDTH, SHEET_HEIGHT,
                        RIGHT_U, ROW_V, left + HALF, top, HALF, SHEET_HEIGHT);
            }

            @Override
            public void item(ItemStack stack, int x, int y) {
                g.item(stack, x, y);
            }

            @Override
            public void itemOverlay(ItemStack stack, int x, int y) {
                // Call after item() at the same x and y so the decorations sit over the item.
                g.itemDecorations(Minecraft.getInstance().font, stack, x, y);
            }

            @Override
            public void newLayer() {
                g.nextStratum();
            }

            @Override
            public void pushScale(float scale) {
                // Every pushScale needs a matching pop(), or the scale carries into later drawing
                // in the same pass.
                g.pose().pushMatrix();
                // Scales both axes about the origin, so later coordinates are in scaled units:
                // with scale 2, x 10 lands at 20 on screen.
                g.pose().scale(scale, scale);
            }

            @Override
            public void pop() {
                g.pose().popMatrix();
            }
        };
    }
}
