package dev.welnetor.armorhudtncnd.client;

import dev.welnetor.armorhudtncnd.client.compat.ClientCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import org.lwjgl.glfw.GLFW;

/**
 * Move Mode: a screen for dragging the HUD around instead of typing numbers.
 *
 * <p>The panel sits at the top of the screen with its controls on one row, and
 * the HUD is drawn live underneath it so you can see what you are moving.
 *
 * <p><b>Two ways to move.</b> Moving everything together is the default: grab
 * the HUD anywhere and every piece comes along at its own offset, so the
 * arrangement keeps its shape. Moving a single piece is the careful mode:
 * clicking a piece selects it, the panel shows exact X/Y fields for it, and the
 * arrow keys nudge it. J switches between the two modes.
 *
 * <p>A drag grabs at whatever point you press down on rather than snapping the
 * piece to the cursor. The HUD's scale is divided out of every mouse
 * coordinate, so dragging and hit testing work in the HUD's own pixels.
 *
 * <p>Right click resets what is being moved back to the automatic layout.
 *
 * <p>Until it has been dismissed with its checkbox ticked, a hint box opens
 * first and explains moving, switching modes and resetting.
 */
public final class PlacementUi implements UiHost {
    /** Light backdrop so the game stays visible behind the panel. */
    private static final int COLOUR_SCRIM = 0x50000000;
    private static final int COLOUR_PANEL = 0xD0101010;
    private static final int COLOUR_PANEL_EDGE = 0xFF000000;
    private static final int COLOUR_TITLE = 0xFFFFFFFF;
    private static final int COLOUR_HINT = 0xFF9A9A9A;

    private static final int COLOUR_OUTLINE = 0x60FFFFFF;
    private static final int COLOUR_OUTLINE_HOVER = 0xFFFFFF55;
    private static final int COLOUR_OUTLINE_SELECTED = 0xFF55FF55;
    private static final int COLOUR_MOVED = 0xFF7AA7FF;

    private static final int PANEL_WIDTH = 320;
    private static final int PANEL_HEIGHT = 74;

    private static final int BUTTON_WIDTH = 74;
    private static final int BUTTON_GAP = 6;

    private static final int HINT_WIDTH = 330;
    private static final int HINT_PADDING = 12;
    private static final int HINT_LINE = 11;
    private static final int BOX_SIZE = 11;

    private static final String HINT_TITLE = "Moving the HUD";
    private static final String HINT_BODY = "Drag anywhere on the HUD to move the "
            + "whole thing at once. Press J to switch between moving everything "
            + "together and moving one piece on its own. Right click resets what "
            + "you are moving back to the automatic layout, and the arrow keys "
            + "nudge it a pixel at a time.";
    private static final String HINT_CHECKBOX = "Don't Show This Again";

    private final ArmorHudConfig config = ArmorHudConfig.get();

    /** Where Done leads back to; when null, Done closes the screen. */
    private final Runnable returnTo;

    /**
     * Rebuilt on every render, so clicks, drags and nudges all act on the layout from the last
     * frame drawn.
     */
    private List<ArmorHudRenderer.Slot> slots = new ArrayList<>();

    /** The piece being aimed at, or null when none has been picked. */
    private ArmorPiece selected;

    /** Starts in whole-HUD mode: grab the HUD anywhere and move everything at once. */
    private boolean moveAll = true;

    /**
     * The piece being dragged on its own, or null when no single-piece drag is under way.
     */
    private ArmorPiece dragging;
    /** Dragging the HUD as a unit rather than any one piece out of it. */
    private boolean draggingAll;
    /**
     * In whole-HUD mode this is the scaled press point. In single-piece mode it is the press
     * point's offset from the piece's top-left corner.
     */
    private int grabX;
    private int grabY;

    /** Where every piece sat when a whole-HUD drag began, so it moves rigidly. */
    private final Map<ArmorPiece, int[]> anchors = new HashMap<>();

    /**
     * While true, the hint box takes every click, key and character.
     */
    private boolean hintOpen;
    /**
     * Only the checkbox state; nothing is saved until the hint closes.
     */
    private boolean hintDismissed;
    private final NumberField fieldX;
    private final NumberField fieldY;

    // Widget positions, worked out at render time and reused for hit tests so
    // the two can never disagree about where a button is.
    private int panelX;
    private int panelY;
    private int hintX;
    private int hintY;
    private int hintCheckboxY;
    private int hintCheckboxWidth;
    private int hintButtonY;

    public PlacementUi(Runnable returnTo) {
        this.returnTo = returnTo;
        hintOpen = !config.placementHintSeen;

        // X and Y each read and write their own axis of the selected piece, so
        // the two fields stay independent and committing one never undoes the
        // other.
        fieldX = NumberField.integer("X",
                () -> positionOf(selected, true),
                value -> moveSelected(value, positionOf(selected, false)),
                -2048, 2048);
        // Typed values are held to -2048..2048 on each axis.
        fieldY = NumberField.integer("Y",
                () -> positionOf(selected, false),
                value -> moveSelected(positionOf(selected, true), value),
                -2048, 2048);
    }

    /** The on-screen slot for a piece this frame, or null if it has no rect. */
    private ArmorHudRenderer.Slot slotFor(ArmorPiece piece) {
        // Pieces are matched by reference, not by equals.
        for (ArmorHudRenderer.Slot slot : slots) {
            if (slot.piece == piece) return slot;
        }
        return null;
    }

    /**
     * Gives 0 when nothing is selected or the piece has no slot this frame.
     */
    private int positionOf(ArmorPiece piece, boolean wantX) {
        ArmorHudRenderer.Slot slot = piece == null ? null : slotFor(piece);
        if (slot == null) return 0;
        return wantX ? slot.x : slot.y;
    }

    /**
     * Writes an override, so the piece stops following the automatic layout. Does nothing without
     * a selection.
     */
    private void moveSelected(int x, int y) {
        if (selected != null) {
            config.setOverride(selected, x, y);
        }
    }

    /**
     * Converts a coordinate in this screen's pixels into the HUD's own, scaled
     * pixels. Every coordinate that comes from the mouse goes through here.
     */
    private int toScaled(int value) {
        float scale = config.scale;
        // Near 1x the division is skipped, so unscaled coordinates pass through without rounding.
        // At scale 2, 101 becomes round(50.5) = 51. At 1.5, 90 becomes 60.
        return Math.abs(scale - 1f) > 0.001f ? Math.round(value / scale) : value;
    }

    /**
     * The piece under a point given in the HUD's own pixels. Searched from the
     * end of the list, so the last piece drawn is tested first.
     */
    private ArmorHudRenderer.Slot slotAt(int scaledX, int scaledY) {
        // Backwards, so where pieces overlap the one drawn on top wins the click.
        for (int i = slots.size() - 1; i >= 0; i--) {
            if (slots.get(i).contains(scaledX, scaledY)) {
                return slots.get(i);
            }
        }
        return null;
    }

    @Override
    public void render(HudCanvas canvas, int mouseX, int mouseY) {
        canvas.newLayer();

        // The backdrop stays light: enough to set the panel apart while the
        // game stays visible.
        canvas.fill(0, 0, canvas.width(), canvas.height(), COLOUR_SCRIM);

        // The HUD is laid out live, so it moves as it is dragged.
        LocalPlayer player = Minecraft.getInstance().player;
        // With no player there are no slots, so nothing can be hit, dragged or nudged.
        slots = player == null ? new ArrayList<>()
                : ArmorHudRenderer.layout(canvas, player, true);

        // The slots are in the HUD's scaled pixels, so the mouse is converted
        // down and the HUD is drawn inside a matching canvas scale.
        int scaledMouseX = toScaled(mouseX);
        int scaledMouseY = toScaled(mouseY);
        float scale = config.scale;
        // The same tolerance as toScaled, so the drawing scale and the hit-test scale always
        // agree.
        boolean scaled = Math.abs(scale - 1f) > 0.001f;
        if (scaled) {
            canvas.pushScale(scale);
        }

        // The pop sits in finally so a failed draw still leaves the canvas scale stack balanced.
        try {
            for (ArmorHudRenderer.Slot slot : slots) {
                ArmorHudRenderer.draw(canvas, config, slot);

                // The outline mirrors the hitbox exactly, so what shows is what
                // catches the click.
                boolean hovered = slot.contains(scaledMouseX, scaledMouseY);
                // In whole-HUD mode every piece lights up while any drag is running, since they
                // all move together. In single mode only the selection lights up.
                boolean lit = moveAll
                        ? hovered || dragging != null || draggingAll
                        : slot.piece == selected;
                int colour = lit ? COLOUR_OUTLINE_SELECTED
                        : hovered ? COLOUR_OUTLINE_HOVER : COLOUR_OUTLINE;
                // Drawn one pixel outside the rect so it never covers the piece itself.
                outline(canvas, slot.x - 1, slot.y - 1,
                        slot.width + 2, slot.height + 2, colour);
            }
        } finally {
            if (scaled) {
                canvas.pop();
            }
        }

        // The controls use the real cursor and sit on their own layer above
        // the slots.
        canvas.newLayer();

        // The hint replaces the panel. While it is open the panel's positions are not refreshed,
        // but clicks never reach them.
        if (hintOpen) {
            renderHint(canvas, mouseX, mouseY);
        } else {
            renderPanel(canvas, mouseX, mouseY);
        }
    }

    private static void outline(HudCanvas canvas, int x, int y, int width, int height, int colour) {
        canvas.fill(x, y, x + width, y + 1, colour);
        canvas.fill(x, y + height - 1, x + width, y + height, colour);
        canvas.fill(x, y, x + 1, y + height, colour);
        canvas.fill(x + width - 1, y, x + width, y + height, colour);
    }

    private int buttonX(int index) {
        // 4 × 74 + 3 × 6 = 314, centred in 320. That gives a 3 pixel margin, and button i starts
        // at panelX + 3 + 80i.
        int total = 4 * BUTTON_WIDTH + 3 * BUTTON_GAP;
        return panelX + (PANEL_WIDTH - total) / 2 + index * (BUTTON_WIDTH + BUTTON_GAP);
    }

    private int buttonY() {
        // 74 - 20 - 4 puts the row at panelY + 50, 4 pixels above the panel's bottom edge.
        return panelY + PANEL_HEIGHT - UiWidgets.BUTTON_HEIGHT - 4;
    }

    private void renderPanel(HudCanvas canvas, int mouseX, int mouseY) {
        // Saved here and read back by mouseClicked, so a click uses the positions from the last
        // frame drawn.
        panelX = (canvas.width() - PANEL_WIDTH) / 2;
        panelY = 8;

        canvas.fill(panelX - 1, panelY - 1, panelX + PANEL_WIDTH + 1, panelY + PANEL_HEIGHT + 1, COLOUR_PANEL_EDGE);
        canvas.fill(panelX, panelY, panelX + PANEL_WIDTH, panelY + PANEL_HEIGHT, COLOUR_PANEL);

        String title = "Move HUD";
        canvas.text(title, panelX + (PANEL_WIDTH - canvas.textWidth(title)) / 2, panelY + 5, COLOUR_TITLE);

        // What is being moved, and whether it is an override or still automatic.
        String subject;
        int subjectColour = COLOUR_HINT;
        if (moveAll) {
            subject = "Moving all pieces together";
        } else if (selected == null) {
            subject = "Click a piece to pick it up";
        } else {
            boolean moved = config.overrideFor(selected) != null;
            subject = selected.label() + (moved ? " (moved)" : " (auto)");
            subjectColour = moved ? COLOUR_MOVED : COLOUR_HINT;
        }
        canvas.text(subject, panelX + 8, panelY + 19, subjectColour);

        // Exact X and Y fields for the selected piece, side by side on one row.
        if (!moveAll && selected != null) {
            fieldX.x = panelX + 22;
            fieldX.y = panelY + 32;
            fieldY.x = panelX + 22 + fieldX.width + 26;
            fieldY.y = panelY + 32;
            fieldX.render(canvas, mouseX, mouseY);
            fieldY.render(canvas, mouseX, mouseY);
        }

        // The order must match the switch in mouseClicked: mode, reset piece, reset all, done.
        String[] labels = {
                moveAll ? "Mode: All" : "Mode: Single", "Reset piece", "Reset all", "Done"
        };
        for (int i = 0; i < labels.length; i++) {
            int x = buttonX(i);
            UiWidgets.drawButton(canvas, x, buttonY(), BUTTON_WIDTH, UiWidgets.BUTTON_HEIGHT,
                    labels[i], UiWidgets.contains(x, buttonY(), BUTTON_WIDTH, UiWidgets.BUTTON_HEIGHT, mouseX, mouseY));
        }

        String tip = "Drag the HUD to move it. J switches between all pieces and one piece.";
        canvas.text(tip, (canvas.width() - canvas.textWidth(tip)) / 2,
                panelY + PANEL_HEIGHT + 8, COLOUR_HINT);
    }

    /** Greedy word wrap. Measured rather than estimated per character, because the font is not monospace. */
    private List<String> wrap(HudCanvas canvas, String text, int maxWidth) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            // A single word wider than maxWidth still gets a line of its own and runs past the
            // edge, because a line is only broken once it holds something.
            String candidate = line.length() == 0 ? word : line + " " + word;
            if (canvas.textWidth(candidate) > maxWidth && line.length() > 0) {
                lines.add(line.toString());
                line = new StringBuilder(word);
            } else {
                line = new StringBuilder(candidate);
            }
        }
        if (line.length() > 0) lines.add(line.toString());
        return lines;
    }

    private void renderHint(HudCanvas canvas, int mouseX, int mouseY) {
        // A second backdrop over the HUD so the hint box stands apart from it.
        canvas.fill(0, 0, canvas.width(), canvas.height(), COLOUR_SCRIM);
        canvas.newLayer();

        List<String> lines = wrap(canvas, HINT_BODY, HINT_WIDTH - 2 * HINT_PADDING);

        // The title row, the wrapped lines, the checkbox and the button, with the gaps between
        // them. Four lines give 12 + 18 + 44 + 10 + 11 + 10 + 20 + 12 = 137.
        int height = HINT_PADDING + 18 + lines.size() * HINT_LINE + 10 + BOX_SIZE
                + 10 + UiWidgets.BUTTON_HEIGHT + HINT_PADDING;

        hintX = (canvas.width() - HINT_WIDTH) / 2;
        hintY = (canvas.height() - height) / 2;

        canvas.fill(hintX - 1, hintY - 1, hintX + HINT_WIDTH + 1, hintY + height + 1, COLOUR_PANEL_EDGE);
        canvas.fill(hintX, hintY, hintX + HINT_WIDTH, hintY + height, COLOUR_PANEL);

        int y = hintY + HINT_PADDING;
        canvas.text(HINT_TITLE, hintX + (HINT_WIDTH - canvas.textWidth(HINT_TITLE)) / 2, y, COLOUR_TITLE);
        y += 18;

        for (String line : lines) {
            canvas.text(line, hintX + HINT_PADDING, y, 0xFFE0E0E0);
            y += HINT_LINE;
        }

        // The checkbox is hand drawn so that it and its text form one measured
        // click area.
        y += 10;
        hintCheckboxY = y;
        // The click area covers the box, the 5 pixel gap and the label text.
        hintCheckboxWidth = BOX_SIZE + 5 + canvas.textWidth(HINT_CHECKBOX);

        int boxX = hintX + HINT_PADDING;
        canvas.fill(boxX, y, boxX + BOX_SIZE, y + BOX_SIZE, 0xFF6A6A6A);
        canvas.fill(boxX + 1, y + 1, boxX + BOX_SIZE - 1, y + BOX_SIZE - 1, 0xFF101010);
        if (hintDismissed) {
            canvas.fill(boxX + 3, y + 3, boxX + BOX_SIZE - 3, y + BOX_SIZE - 3, 0xFF7AE07A);
        }
        canvas.text(HINT_CHECKBOX, boxX + BOX_SIZE + 5, y + 2, 0xFFE0E0E0);

        y += BOX_SIZE + 10;
        hintButtonY = y;
        // The 90 pixel width and the centring must match the hit test in mouseClicked.
        int buttonX = hintX + (HINT_WIDTH - 90) / 2;
        UiWidgets.drawButton(canvas, buttonX, y, 90, UiWidgets.BUTTON_HEIGHT, "Got it",
                UiWidgets.contains(buttonX, y, 90, UiWidgets.BUTTON_HEIGHT, mouseX, mouseY));
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button, boolean shift) {
        // While the hint is open every click is consumed, even outside the box, so nothing behind
        // it reacts.
        if (hintOpen) {
            int boxX = hintX + HINT_PADDING;
            if (UiWidgets.contains(boxX, hintCheckboxY, hintCheckboxWidth, BOX_SIZE, mouseX, mouseY)) {
                hintDismissed = !hintDismissed;
                return true;
            }
            int buttonX = hintX + (HINT_WIDTH - 90) / 2;
            if (UiWidgets.contains(buttonX, hintButtonY, 90, UiWidgets.BUTTON_HEIGHT, mouseX, mouseY)) {
                closeHint();
            }
            return true;
        }

        // The fields take the click first; clicking into one commits whatever
        // was typed in the other.
        if (!moveAll && selected != null) {
            // Both fields are asked before either result is tested, so each one sees the click.
            boolean onX = fieldX.mouseClicked(mouseX, mouseY);
            boolean onY = fieldY.mouseClicked(mouseX, mouseY);
            if (onX || onY) {
                if (onX) fieldY.commit(); else fieldX.commit();
                return true;
            }
        }

        for (int i = 0; i < 4; i++) {
            if (!UiWidgets.contains(buttonX(i), buttonY(), BUTTON_WIDTH, UiWidgets.BUTTON_HEIGHT, mouseX, mouseY)) {
                continue;
            }
            switch (i) {
                // Switching mode keeps the current selection.
                case 0 -> moveAll = !moveAll;
                case 1 -> {
                    if (selected != null) config.clearOverride(selected);
                }
                case 2 -> config.clearAllOverrides();
                default -> close();
            }
            return true;
        }

        // Hit testing happens in the HUD's own pixels, because that is where the
        // rects live.
        int scaledX = toScaled(mouseX);
        int scaledY = toScaled(mouseY);
        ArmorHudRenderer.Slot hit = slotAt(scaledX, scaledY);

        // A click on empty space returns false so the shell can handle it.
        if (hit == null) {
            return false;
        }

        // Right click on a piece resets in the mode being used: the whole HUD
        // when moving everything, otherwise just the clicked piece.
        if (button == 1) {
            if (moveAll) {
                config.clearAllOverrides();
            } else {
                config.clearOverride(hit.piece);
            }
            // The reset piece also becomes the selection, so the panel shows it as automatic
            // again.
            selected = hit.piece;
            return true;
        }

        // Grab where the HUD was pressed rather than snapping the piece to the
        // cursor, so the first frame of a drag doesn't make it jump.
        selected = hit.piece;
        // Kept as the absolute press point for a whole-HUD drag; single-piece mode replaces it
        // just below.
        grabX = scaledX;
        grabY = scaledY;

        if (moveAll) {
            // Record the whole arrangement before it starts moving, so every
            // piece follows the drag rigidly.
            draggingAll = true;
            // Snapshots last frame's slots, so each drag starts from the arrangement as drawn.
            anchors.clear();
            for (ArmorHudRenderer.Slot slot : slots) {
                anchors.put(slot.piece, new int[] {slot.x, slot.y});
            }
        } else {
            dragging = hit.piece;
            // A piece at (40, 20) pressed at (45, 27) gives a grab of (5, 7). Moving the cursor to
            // (60, 30) then places it at (55, 23).
            grabX = scaledX - hit.x;
            grabY = scaledY - hit.y;
        }
        return true;
    }

    @Override
    public boolean mouseDragged(int mouseX, int mouseY, int button) {
        if (hintOpen) {
            return true;
        }
        if (draggingAll) {
            // Measured from the press point against fixed anchors rather than from the previous
            // frame, so rounding never builds up over a long drag.
            int dx = toScaled(mouseX) - grabX;
            int dy = toScaled(mouseY) - grabY;
            for (Map.Entry<ArmorPiece, int[]> entry : anchors.entrySet()) {
                int[] start = entry.getValue();
                // Every piece that was laid out gets an override, including pieces that were still
                // automatic.
                config.setOverride(entry.getKey(), start[0] + dx, start[1] + dy);
            }
            return true;
        }

        if (dragging == null) {
            return false;
        }

        config.setOverride(dragging,
                toScaled(mouseX) - grabX,
                toScaled(mouseY) - grabY);
        return true;
    }

    @Override
    public boolean mouseReleased(int mouseX, int mouseY, int button) {
        // A release with no drag running is left to the shell.
        if (dragging == null && !draggingAll) return false;
        dragging = null;
        draggingAll = false;
        return true;
    }

    @Override
    public boolean charTyped(char typed) {
        // The hint consumes characters. Whole-HUD mode has no fields, so characters go unhandled.
        if (hintOpen || moveAll) return hintOpen;
        return fieldX.charTyped(typed) || fieldY.charTyped(typed);
    }

    @Override
    public boolean keyPressed(int key, boolean shift) {
        if (hintOpen) {
            if (key == GLFW.GLFW_KEY_ESCAPE) closeHint();
            return true;
        }

        // A focused number field owns the keyboard, so the arrow keys and the
        // mode key below don't steal keys from someone typing a position.
        if (!moveAll && (fieldX.focused() || fieldY.focused())) {
            // The fields only count in single mode, because that is the only mode where they are
            // drawn.
            return fieldX.keyPressed(key) || fieldY.keyPressed(key);
        }

        // J flips between the two modes without reaching for the mouse.
        if (key == GLFW.GLFW_KEY_J) {
            moveAll = !moveAll;
            return true;
        }

        // Arrows nudge the current target by a pixel, shift by ten.
        int step = shift ? 10 : 1;
        int dx = key == GLFW.GLFW_KEY_LEFT ? -step : key == GLFW.GLFW_KEY_RIGHT ? step : 0;
        int dy = key == GLFW.GLFW_KEY_UP ? -step : key == GLFW.GLFW_KEY_DOWN ? step : 0;
        if (dx == 0 && dy == 0) return false;

        if (moveAll) {
            // Every piece moves by the same amount, so each keeps its offset.
            for (ArmorHudRenderer.Slot slot : slots) {
                // Works from last frame's positions and turns every laid-out piece into an
                // override.
                config.setOverride(slot.piece, slot.x + dx, slot.y + dy);
            }
            return true;
        }

        if (selected == null) return false;
        moveSelected(positionOf(selected, true) + dx, positionOf(selected, false) + dy);
        return true;
    }

    private void closeHint() {
        hintOpen = false;
        // Unless the checkbox is ticked, the hint opens again the next time this screen is shown.
        if (hintDismissed) {
            config.placementHintSeen = true;
            config.save();
        }
    }

    private void close() {
        if (returnTo != null) {
            returnTo.run();
        } else {
            ClientCompat.closeScreen();
        }
    }

    @Override
    public void onDismiss() {
        // Commits text still being typed, so it is not lost when the screen closes.
        fieldX.commit();
        fieldY.commit();
        // A hint dismissed by closing the screen still honours its checkbox.
        closeHint();
        // Saves on every close, whether or not anything changed.
        config.save();
    }
}
