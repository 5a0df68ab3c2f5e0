/*
 * Edits one numeric value through a getter and setter pair and shows the live value until a click
 * focuses the box. Focusing seeds a text buffer with the formatted value. charTyped appends
 * digits, a leading minus or one decimal point, and keyPressed handles Enter, Tab, Escape and
 * Backspace. commit parses the buffer, clamps it to min..max, passes it to the setter and closes
 * the box; abandon closes it without setting anything. The owner places the box through the public
 * x, y, width and height before render and hit-testing.
 */
package dev.welnetor.armorhudtncnd.client;

import java.util.Locale;
import java.util.function.DoubleConsumer;
import java.util.function.DoubleSupplier;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;

/**
 * A small numeric text box drawn on a {@link HudCanvas}.
 *
 * <p>While focused, typed text is kept in a buffer; on commit it is parsed, clamped to the
 * field's range and handed to the setter.
 */
public final class NumberField {

    private static final int COLOUR_BOX = 0xFF101010;
    private static final int COLOUR_BORDER = 0xFF6A6A6A;
    private static final int COLOUR_BORDER_FOCUSED = 0xFFFFFFFF;
    private static final int COLOUR_TEXT = 0xFFE0E0E0;
    private static final int COLOUR_LABEL = 0xFF9A9A9A;
    private static final int COLOUR_INVALID = 0xFFFF7070;

    private final String label;
    private final DoubleSupplier getter;
    private final DoubleConsumer setter;
    private final double min;
    private final double max;
    /**
     * Zero marks an integer field: it is formatted by rounding, and charTyped refuses a decimal
     * separator.
     */
    private final int decimals;

    /** The text as typed, or {@code null} when the box is closed (value shown is the live one). */
    private @Nullable String buffer;

    public int x;
    public int y;
    public int width = 54;
    public int height = 14;

    private NumberField(String label, DoubleSupplier getter, DoubleConsumer setter,
            double min, double max, int decimals) {
        this.label = label;
        this.getter = getter;
        this.setter = setter;
        this.min = min;
        this.max = max;
        this.decimals = decimals;
    }

    public static NumberField integer(String label, IntSupplier getter, IntConsumer setter, int min, int max) {
        // Both kinds share the double path; the integer setter rounds, so a clamped 12.6 is stored
        // as 13.
        return new NumberField(label, getter::getAsInt, v -> setter.accept((int) Math.round(v)), min, max, 0);
    }

    public static NumberField decimal(String label, DoubleSupplier getter, DoubleConsumer setter,
            double min, double max, int decimals) {
        return new NumberField(label, getter, setter, min, max, decimals);
    }

    public boolean focused() {
        return buffer != null;
    }

    public void focus() {
        // Seeds the buffer with the current value so typing appends to it: focusing on 12 and
        // typing 3 gives 123.
        buffer = format(getter.getAsDouble());
    }

    /** Parses and clamps the typed text into the setter, then closes. Unparseable text reverts. */
    public void commit() {
        if (buffer == null) return;
        Double value = parse(buffer);
        // Clamps before setting: with range 1..100, a typed 0 becomes 1 and 250 becomes 100.
        // Unparseable text leaves the value unchanged but still closes the box.
        if (value != null) setter.accept(Math.max(min, Math.min(max, value)));
        buffer = null;
    }

    /** Closes without applying. */
    public void abandon() {
        buffer = null;
    }

    private String format(double value) {
        // Locale.ROOT keeps '.' as the separator, matching what charTyped stores and parse reads;
        // 1.5 with two decimals shows as 1.50.
        return decimals == 0 ? Long.toString(Math.round(value)) : String.format(Locale.ROOT, "%." + decimals + "f", value);
    }

    private @Nullable Double parse(String text) {
        // Commas count as decimal separators. A lone minus or point, which typing can leave
        // partway through, yields no value instead of being passed to Double.valueOf.
        String trimmed = text.trim().replace(',', '.');
        if (trimmed.isEmpty() || trimmed.equals("-") || trimmed.equals(".")) return null;
        try {
            return Double.valueOf(trimmed);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public boolean contains(int mouseX, int mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** A click inside focuses an unfocused box and reports true; an outside click commits and closes it. */
    public boolean mouseClicked(int mouseX, int mouseY) {
        if (contains(mouseX, mouseY)) {
            // A click inside an already focused box keeps the typed buffer rather than reseeding
            // it.
            if (!focused()) focus();
            return true;
        }
        commit();
        return false;
    }

    /**
     * Accepts a typed character.
     *
     * @return {@code true} if consumed
     */
    public boolean charTyped(char typed) {
        if (!focused()) return false;
        if (typed >= '0' && typed <= '9') {
            buffer = buffer + typed;
            return true;
        }
        // A minus is taken only as the first character and only when the range allows negatives;
        // because focusing fills the buffer, the old text must be erased first.
        if (typed == '-' && buffer.isEmpty() && min < 0) {
            buffer = buffer + typed;
            return true;
        }
        // Only one separator is allowed, and a comma is stored as '.'.
        if ((typed == '.' || typed == ',') && decimals > 0 && buffer.indexOf('.') < 0 && buffer.indexOf(',') < 0) {
            buffer = buffer + ".";
            return true;
        }
        return false;
    }

    public boolean keyPressed(int key) {
        if (!focused()) return false;
        switch (key) {
            case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_TAB, GLFW.GLFW_KEY_KP_ENTER -> commit();
            case GLFW.GLFW_KEY_ESCAPE -> abandon();
            case GLFW.GLFW_KEY_BACKSPACE -> {
                if (!buffer.isEmpty()) buffer = buffer.substring(0, buffer.length() - 1);
            }
            // Other keys are left to the caller; every handled key reports true.
            default -> { return false; }
        }
        return true;
    }

    public void render(HudCanvas canvas, int mouseX, int mouseY) {
        if (!label.isEmpty()) {
            // The label, when present, ends 4 pixels left of the box. The expression y + (height -
            // 8) / 2 centres text treated as 8 pixels tall, which puts it 3 pixels down in a
            // 14-high box.
            canvas.text(label, x - canvas.textWidth(label) - 4, y + (height - 8) / 2, COLOUR_LABEL);
        }

        boolean focused = focused();
        boolean hovered = contains(mouseX, mouseY);
        int border = focused || hovered ? COLOUR_BORDER_FOCUSED : COLOUR_BORDER;
        canvas.fill(x, y, x + width, y + height, border);
        canvas.fill(x + 1, y + 1, x + width - 1, y + height - 1, COLOUR_BOX);

        String shown = focused ? buffer : format(getter.getAsDouble());
        // Red marks a focused buffer that would not parse, such as a lone minus; an empty buffer
        // keeps the normal colour.
        int colour = focused && parse(shown) == null && !shown.isEmpty() ? COLOUR_INVALID : COLOUR_TEXT;
        // Blinking cursor while focused.
        if (focused && (System.currentTimeMillis() / 500) % 2 == 0) shown += "_";
        canvas.text(shown, x + 4, y + (height - 8) / 2, colour);
    }
}
