package dev.welnetor.armorhudtncnd.client;

/**
 * The few controls the screens are built from, so they all look like the same
 * mod. Plain rects of our own rather than the vanilla buttons.
 */
public final class UiWidgets {

    public static final int BUTTON_HEIGHT = 20;

    private static final int COLOUR_BUTTON = 0xFF2B2B2B;
    private static final int COLOUR_BUTTON_HOVER = 0xFF4A4A4A;
    private static final int COLOUR_BORDER = 0xFF000000;
    private static final int COLOUR_BORDER_HOVER = 0xFFFFFFFF;
    private static final int COLOUR_LABEL = 0xFFE0E0E0;

    private UiWidgets() {}

    public static boolean contains(int x, int y, int width, int height, int mouseX, int mouseY) {
        // The right and bottom edges are excluded, matching the x + width end that the fills use.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public static void drawButton(HudCanvas canvas, int x, int y, int width, int height,
                                  String label, boolean hovered) {
        canvas.fill(x, y, x + width, y + height, hovered ? COLOUR_BORDER_HOVER : COLOUR_BORDER);
        canvas.fill(x + 1, y + 1, x + width - 1, y + height - 1,
                hovered ? COLOUR_BUTTON_HOVER : COLOUR_BUTTON);

        // Leaves at least 4 pixels between the label and each side of the control.
        String shown = trim(canvas, label, width - 8);
        int labelX = x + (width - canvas.textWidth(shown)) / 2;
        // On a 20 pixel button the label sits 6 pixels down.
        int labelY = y + (height - 8) / 2;
        canvas.text(shown, labelX, labelY, COLOUR_LABEL);
    }

    /** Cut a label to fit a control rather than letting it run past the edge. */
    public static String trim(HudCanvas canvas, String text, int maxWidth) {
        if (canvas.textWidth(text) <= maxWidth) return text;
        String cut = text;
        // Drops one character at a time until the text plus the ellipsis fits. It stops at one
        // character, so a very narrow control can still overflow.
        while (cut.length() > 1 && canvas.textWidth(cut + "...") > maxWidth) {
            cut = cut.substring(0, cut.length() - 1);
        }
        return cut + "...";
    }
}
