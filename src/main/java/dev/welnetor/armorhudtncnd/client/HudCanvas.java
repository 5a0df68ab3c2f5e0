package dev.welnetor.armorhudtncnd.client;

import net.minecraft.world.item.ItemStack;

/**
 * The drawing surface that {@link ArmorHudRenderer} and the settings screen draw on.
 *
 * <p>The renderer is written once, against this narrow set of primitives, and each loader supplies
 * its own canvas.
 *
 * <p>Scaling is done with {@link #pushScale} and undone with {@link #pop}; every push needs its
 * matching pop.
 *
 * <p>Drawing spans {@link #width()} x {@link #height()}.
 */
public interface HudCanvas {

    /** The size of one slot cell. */
    int SLOT_SIZE = 22;
    /** The offset of an icon inside its slot cell. */
    int SLOT_INSET = 3;
    /**
     * 3 + 16 + 3 = 22, so an icon at SLOT_INSET sits centred in a SLOT_SIZE cell.
     */
    int ICON_SIZE = 16;

    int width();

    int height();

    int textWidth(String text);

    void text(String text, int x, int y, int colour);

    /** A filled rectangle, {@code colour} in ARGB. */
    void fill(int x1, int y1, int x2, int y2, int colour);

    /** One inventory slot cell, {@link #SLOT_SIZE} square, at ({@code x},{@code y}). */
    void slot(int x, int y);

    /** Draws {@code stack} at ({@code x},{@code y}). */
    void item(ItemStack stack, int x, int y);

    /**
     * Draws the overlay for {@code stack} at ({@code x},{@code y}).
     *
     * <p>Intended to be called after the slot and item have been drawn, so that the overlay
     * lands on top of the item rather than behind it.
     */
    void itemOverlay(ItemStack stack, int x, int y);

    /** Starts a new layer, so later drawing sits above what came before. */
    void newLayer();

    /** Pushes a scale; undo it with {@link #pop}. */
    void pushScale(float scale);

    /**
     * Undoes the most recent pushScale. Unmatched pushes leave later drawing scaled.
     */
    void pop();
}
