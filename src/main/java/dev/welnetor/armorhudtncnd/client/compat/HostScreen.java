/*
 * Runs a UiHost as a full screen: each render pass and each mouse, key and character event goes to
 * the host first, and the vanilla Screen handling runs only when the host returns false. Closing
 * notifies the host, then shows the screen this one was opened from.
 */
package dev.welnetor.armorhudtncnd.client.compat;

import dev.welnetor.armorhudtncnd.client.UiHost;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/* Screen that forwards rendering and input to a UiHost. */
public final class HostScreen extends Screen {
    private final UiHost host;
    private final Screen parent;

    public HostScreen(UiHost host, Screen parent) {
        super(Component.literal("Customizable Armor HUD"));
        this.host = host;
        this.parent = parent;
    }

    /**
     * True when the shift bit is set, whatever other modifiers are held.
     */
    private static boolean shift(int modifiers) {
        return (modifiers & GLFW.GLFW_MOD_SHIFT) != 0;
    }

    /**
     * Returning false keeps the game from pausing while this screen is open.
     */
    public boolean isPauseScreen() {
        return false;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        // Only the cursor position reaches the host; the frame delta is dropped.
        host.render(ClientCompat.wrap(graphics), mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Event coordinates are doubles and the cast truncates, so 12.7 becomes 12; the || lets
        // super see the click only when the host does not consume it.
        return host.mouseClicked((int) event.x(), (int) event.y(), event.button(), shift(event.modifiers()))
                || super.mouseClicked(event, doubleClick);
    }

    @Override
    public boolean mouseDragged(MouseButtonEvent event, double dx, double dy) {
        return host.mouseDragged((int) event.x(), (int) event.y(), event.button())
                || super.mouseDragged(event, dx, dy);
    }

    @Override
    public boolean mouseReleased(MouseButtonEvent event) {
        return host.mouseReleased((int) event.x(), (int) event.y(), event.button()) || super.mouseReleased(event);
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        String text = event.codepointAsString();
        // Only the first UTF-16 char of the typed code point reaches the host; the empty check
        // guards charAt(0).
        return (!text.isEmpty() && host.charTyped(text.charAt(0))) || super.charTyped(event);
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        return host.keyPressed(event.key(), shift(event.modifiers())) || super.keyPressed(event);
    }

    public void onClose() {
        // The host is notified before the parent screen is shown again.
        host.onDismiss();
        ClientCompat.setScreen(parent);
    }
}
