package dev.welnetor.armorhudtncnd.client;

/**
 * What the shell drives. Every method is given the mouse in the screen's
 * pixels.
 */
public interface UiHost {

    void render(HudCanvas canvas, int mouseX, int mouseY);

    boolean mouseClicked(int mouseX, int mouseY, int button, boolean shift);

    /**
     * Returning false means the event was not handled, and the shell is free to deal with it.
     */
    default boolean mouseDragged(int mouseX, int mouseY, int button) {
        return false;
    }

    default boolean mouseReleased(int mouseX, int mouseY, int button) {
        return false;
    }

    default boolean keyPressed(int key, boolean shift) {
        return false;
    }

    default boolean charTyped(char typed) {
        return false;
    }

    /** The host is finishing, and everything it settled gets written out. */
    void onDismiss();
}
