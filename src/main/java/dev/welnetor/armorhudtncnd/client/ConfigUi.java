/*
 * Runs the settings screen as an immediate-mode UI. Each render rebuilds the cell list from the
 * current tab and config, then draws a scrim, the HUD preview, the tab bar and the cells; the
 * mouse and key handlers hit-test against the positions that render last laid out. Each row is a
 * pair of closures, one producing its label from live config values and one applying a click, so
 * edits go straight into the shared ArmorHudConfig instance. Button clicks, and keys consumed by a
 * number field, save the config at once. The six NumberField members persist across rebuilds, so a
 * box keeps its typed text while the cells around it are recreated.
 */
package dev.welnetor.armorhudtncnd.client;

import dev.welnetor.armorhudtncnd.client.compat.ClientCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;

/**
 * The settings screen.
 *
 * <p>Every control is a button drawn with {@link UiWidgets}, or a {@link NumberField} inside one.
 * Selectable values cycle on click: a left click advances, a right click goes back.
 */
public final class ConfigUi implements UiHost {

    // Widget dimensions are fixed; the screen arranges around them.
    private static final int BUTTON_WIDTH = 150;
    private static final int GAP = 4;
    private static final int ROW_PITCH = 24;
    private static final int COLUMNS = 2;
    /**
     * Two 150-pixel columns plus one gap, 2 * 150 + 4 = 304 pixels; the tab bar spans the same
     * width.
     */
    private static final int PANEL_WIDTH = COLUMNS * BUTTON_WIDTH + GAP;

    private static final int COLOUR_SCRIM = 0xB0000000;
    private static final int COLOUR_TITLE = 0xFFFFFFFF;
    private static final int COLOUR_HINT = 0xFF9A9A9A;
    private static final int COLOUR_TAB_ON = 0xFF3C5A3C;
    private static final int COLOUR_TAB_OFF = 0xFF232323;
    private static final int COLOUR_TAB_EDGE = 0xFF000000;
    private static final int COLOUR_TAB_TEXT = 0xFFE0E0E0;
    private static final int COLOUR_TAB_TEXT_ON = 0xFFB6F0B6;
    /**
     * The index of an entry is the value kept in tab; collectRows and both tab-bar loops depend on
     * this order and length.
     */
    private static final String[] TABS = {"General", "Placement", "Durability"};

    /**
     * Text is re-read on every draw so it reflects the current config; click receives the mouse
     * button and the shift state.
     */
    private interface Row {
        String text();

        void click(int mouseButton, boolean shift);
    }

    /** A row placed on screen, with the number field it carries, if any. */
    private static final class Cell {
        final Row row;
        /**
         * Null for plain buttons; a non-null field turns the row into an inert label, and clicks
         * and typing go to the field instead.
         */
        final NumberField field;
        final int x;
        final int y;
        final int width;

        Cell(Row row, NumberField field, int x, int y, int width) {
            this.row = row;
            this.field = field;
            this.x = x;
            this.y = y;
            this.width = width;
        }
    }

    private interface BooleanGetter {
        boolean get();
    }

    private interface BooleanSetter {
        void set(boolean value);
    }

    private interface TextGetter {
        String get();
    }

    private interface CycleSetter {
        void set(boolean forward);
    }

    private final ArmorHudConfig config = ArmorHudConfig.get();
    private final List<Cell> cells = new ArrayList<>();
    /**
     * Index into TABS of the page shown, set only by mouseClicked to 0..2; collectRows treats any
     * value other than 1 or 2 as General.
     */
    private int tab;

    /**
     * Each mode has its own offset pair and field; committed values are clamped, so a typed 5000
     * becomes 2048.
     */
    private final NumberField normalX = NumberField.integer("",
            () -> config.offsetX, v -> config.offsetX = v, -2048, 2048);
    private final NumberField normalY = NumberField.integer("",
            () -> config.offsetY, v -> config.offsetY = v, -2048, 2048);
    private final NumberField slotX = NumberField.integer("",
            () -> config.slotOffsetX, v -> config.slotOffsetX = v, -2048, 2048);
    private final NumberField slotY = NumberField.integer("",
            () -> config.slotOffsetY, v -> config.slotOffsetY = v, -2048, 2048);
    /**
     * Two decimals, clamped to 0.5..3.0; the double from the field is narrowed to the float config
     * value.
     */
    private final NumberField scaleField = NumberField.decimal("",
            () -> config.scale, v -> config.scale = (float) v, 0.5, 3.0, 2);
    private final NumberField warn = NumberField.integer("",
            () -> config.warnPercent, v -> config.warnPercent = v, 1, 100);

    /**
     * Set by build on each render and read by mouseClicked, so clicks are tested against the last
     * drawn layout.
     */
    private int panelLeft;
    private int panelTop;
    private int tabY;
    private int footerY;

    // Tabs follow TABS: 0 General, 1 Placement, 2 Durability.
    private void collectRows(List<Row> rows, List<NumberField> fields) {
        // Rows and fields are filled in step, with null where a row has no field, so build can
        // pair them by index.
        switch (tab) {
            default -> {
                add(rows, fields, toggle("HUD", () -> config.enabled, v -> config.enabled = v), null);
                add(rows, fields, cycle("Mode", () -> config.mode.label(),
                        f -> config.mode = cycleEnum(HudMode.values(), config.mode, f)), null);
                add(rows, fields, cycle("Layout", () -> activeLayout().label(),
                        f -> setActiveLayout(cycleEnum(Layout.values(), activeLayout(), f))), null);
                add(rows, fields, toggle("Held item", () -> config.showHeldItem, v -> config.showHeldItem = v), null);
                add(rows, fields, toggle("Offhand item", () -> config.showOffhand, v -> config.showOffhand = v), null);
                add(rows, fields, toggle("Hide when bare", () -> config.hideWhenEmpty,
                        v -> config.hideWhenEmpty = v), null);
            }
            case 1 -> {
                add(rows, fields, label("Scale"), scaleField);
                // NORMAL mode gets the anchor-based controls and every other mode the side and
                // slot controls. Switching Mode on General therefore changes this page's rows and
                // their count, 7 versus 8.
                if (config.mode == HudMode.NORMAL) {
                    add(rows, fields, cycle("Anchor", () -> config.anchor.label(),
                            f -> config.anchor = cycleEnum(Anchor.values(), config.anchor, f)), null);
                    add(rows, fields, label("Offset X"), normalX);
                    add(rows, fields, label("Offset Y"), normalY);
                    add(rows, fields, toggle("Background", () -> config.background,
                            v -> config.background = v), null);
                } else {
                    add(rows, fields, cycle("Side", () -> config.side.label(),
                            f -> config.side = cycleEnum(Side.values(), config.side, f)), null);
                    add(rows, fields, label("Offset X"), slotX);
                    add(rows, fields, label("Offset Y"), slotY);
                    add(rows, fields, toggle("Dodge offhand", () -> config.avoidOffhand,
                            v -> config.avoidOffhand = v), null);
                    add(rows, fields, toggle("Empty slots", () -> config.showEmptySlots,
                            v -> config.showEmptySlots = v), null);
                }
                add(rows, fields, action("Move pieces...", ConfigScreens::openPlacement), null);
                add(rows, fields, action("Forget positions", config::clearAllOverrides), null);
            }
            case 2 -> {
                add(rows, fields, cycle("Show", () -> config.durabilityDisplay.label(),
                        f -> config.durabilityDisplay = cycleEnum(
                                DurabilityDisplay.values(), config.durabilityDisplay, f)), null);
                add(rows, fields, cycle("Number style", () -> config.durabilityStyle.label(),
                        f -> config.durabilityStyle = cycleEnum(
                                DurabilityStyle.values(), config.durabilityStyle, f)), null);
                add(rows, fields, cycle("Fraction", () -> config.fractionLayout.label(),
                        f -> config.fractionLayout = cycleEnum(
                                FractionLayout.values(), config.fractionLayout, f)), null);
                add(rows, fields, toggle("Low warning", () -> config.warnEnabled,
                        v -> config.warnEnabled = v), null);
                add(rows, fields, label("Warn below %"), warn);
                add(rows, fields, toggle("Warning flash", () -> config.warnFlash,
                        v -> config.warnFlash = v), null);
            }
        }
    }

    /**
     * Lays the current page out in two columns, with the tab bar above it and the
     * "Reset all" and "Done" buttons below it.
     */
    private void build(int screenWidth, int screenHeight) {
        List<Row> rows = new ArrayList<>();
        List<NumberField> fields = new ArrayList<>();
        collectRows(rows, fields);

        // Rounds the row count up to whole lines: 7 rows give (7 + 1) / 2 = 4 lines, and 6 rows
        // give 3.
        int lines = (rows.size() + COLUMNS - 1) / COLUMNS;
        // The last line needs no trailing gap, so 3 lines take 3 * 24 - 4 = 68 pixels.
        int contentHeight = lines * ROW_PITCH - GAP;
        panelLeft = (screenWidth - PANEL_WIDTH) / 2;
        // Centres the rows but keeps at least 40 pixels above them for the title and tabs; a
        // 240-high screen with 68 pixels of rows gives max(40, 86) = 86.
        panelTop = Math.max(40, (screenHeight - contentHeight) / 2);
        // The 20-pixel tab bar sits one gap above the rows and the title 14 pixels above the tabs;
        // with panelTop 86 the tabs start at 62.
        tabY = panelTop - 20 - GAP;
        // Footer buttons start 8 pixels below the last line, for example 86 + 68 + 8 = 162.
        footerY = panelTop + contentHeight + 8;

        // Cells are rebuilt from scratch, so cells from another tab or mode never stay clickable.
        cells.clear();
        for (int i = 0; i < rows.size(); i++) {
            // Even indexes go in the left column and odd indexes in the right, with row i on line
            // i / 2; index 3 lands at panelLeft + 154, panelTop + 24.
            int x = panelLeft + i % COLUMNS * (BUTTON_WIDTH + GAP);
            int y = panelTop + i / COLUMNS * ROW_PITCH;
            cells.add(new Cell(rows.get(i), fields.get(i), x, y, BUTTON_WIDTH));
        }
        int footerWidth = BUTTON_WIDTH;
        // The footer cells are added last and carry no field, so render and mouseClicked treat
        // them as plain buttons.
        cells.add(new Cell(action("Reset all", config::resetToDefaults), null, panelLeft, footerY, footerWidth));
        cells.add(new Cell(action("Done", this::close), null, panelLeft + footerWidth + GAP, footerY, footerWidth));
    }

    private static void add(List<Row> rows, List<NumberField> fields, Row row, NumberField field) {
        rows.add(row);
        fields.add(field);
    }

    // ----- row constructors -----

    private Row toggle(String name, BooleanGetter get, BooleanSetter set) {
        // Labels carry their current value.
        return row(() -> name + ": " + (get.get() ? "On" : "Off"),
                (button, shift) -> set.set(!get.get()));
    }

    private Row cycle(String name, TextGetter value, CycleSetter set) {
        // A right click (button 1) steps backwards, any other click forwards.
        return row(() -> name + ": " + value.get(),
                (button, shift) -> set.set(button != 1));
    }

    private Row label(String name) {
        // Clicking the label itself does nothing; its field takes the input.
        return row(() -> name, (button, shift) -> {});
    }

    private Row action(String name, Runnable run) {
        return row(() -> name, (button, shift) -> run.run());
    }

    private Row row(Supplier<String> text, BiConsumer<Integer, Boolean> action) {
        return new Row() {
            @Override
            public String text() {
                return text.get();
            }

            @Override
            public void click(int mouseButton, boolean shift) {
                action.accept(mouseButton, shift);
            }
        };
    }

    private Layout activeLayout() {
        // Each mode keeps its own layout: NORMAL reads normalLayout and every other mode reads
        // layout.
        return config.mode == HudMode.NORMAL ? config.normalLayout : config.layout;
    }

    private void setActiveLayout(Layout value) {
        // Editing one mode's layout must not change the other's.
        if (config.mode == HudMode.NORMAL) config.normalLayout = value; else config.layout = value;
    }

    /**
     * Adding length - 1 instead of subtracting 1 keeps the sum non-negative before the modulo, so
     * stepping back from the first constant wraps to the last. With 3 constants, stepping back
     * from ordinal 0 gives (0 + 2) % 3 = 2.
     */
    private static <T extends Enum<T>> T cycleEnum(T[] values, T current, boolean forward) {
        return values[(current.ordinal() + (forward ? 1 : values.length - 1)) % values.length];
    }

    @Override
    public void render(HudCanvas canvas, int mouseX, int mouseY) {
        // The layout is recomputed every frame, so it follows screen resizes and tab or mode
        // changes without separate invalidation.
        build(canvas.width(), canvas.height());

        // The scrim and the HUD preview share one layer; the newLayer after them puts the title,
        // tabs and controls above both.
        canvas.newLayer();
        canvas.fill(0, 0, canvas.width(), canvas.height(), COLOUR_SCRIM);
        LocalPlayer player = Minecraft.getInstance().player;
        if (player != null) {
            ArmorHudRenderer.render(canvas, player, true);
        }
        canvas.newLayer();

        String title = "Customizable Armor HUD";
        canvas.text(title, (canvas.width() - canvas.textWidth(title)) / 2, tabY - 14, COLOUR_TITLE);

        // Three tabs share the panel width minus two gaps: (304 - 8) / 3 = 98 pixels each, with
        // integer division dropping the remainder. mouseClicked repeats this arithmetic, so the
        // two must match.
        int tabWidth = (PANEL_WIDTH - GAP * (TABS.length - 1)) / TABS.length;
        for (int i = 0; i < TABS.length; i++) {
            int x = panelLeft + i * (tabWidth + GAP);
            boolean on = i == tab;
            canvas.fill(x, tabY, x + tabWidth, tabY + 20, COLOUR_TAB_EDGE);
            // The one-pixel inset leaves the edge colour showing as a border around the tab fill.
            canvas.fill(x + 1, tabY + 1, x + tabWidth - 1, tabY + 20 - 1, on ? COLOUR_TAB_ON : COLOUR_TAB_OFF);
            String name = TABS[i];
            canvas.text(name, x + (tabWidth - canvas.textWidth(name)) / 2, tabY + 6,
                    on ? COLOUR_TAB_TEXT_ON : COLOUR_TAB_TEXT);
        }

        for (Cell cell : cells) {
            boolean hovered = UiWidgets.contains(cell.x, cell.y, cell.width, UiWidgets.BUTTON_HEIGHT, mouseX, mouseY);
            if (cell.field == null) {
                UiWidgets.drawButton(canvas, cell.x, cell.y, cell.width, UiWidgets.BUTTON_HEIGHT, cell.row.text(), hovered);
                continue;
            }
            // A field row: an inert button with the label on the left and the field on the right.
            UiWidgets.drawButton(canvas, cell.x, cell.y, cell.width, UiWidgets.BUTTON_HEIGHT, "", false);
            canvas.text(cell.row.text(), cell.x + 6, cell.y + 6, COLOUR_TAB_TEXT);
            // Field geometry is reassigned each frame, so NumberField.contains in mouseClicked
            // sees where the box was last drawn. The box is 56 wide and right-aligned with 4
            // pixels to spare, starting 150 - 56 - 4 = 90 pixels into the cell.
            cell.field.width = 56;
            cell.field.height = 14;
            cell.field.x = cell.x + cell.width - cell.field.width - 4;
            // Centres the 14-pixel box vertically within the button height.
            cell.field.y = cell.y + (UiWidgets.BUTTON_HEIGHT - cell.field.height) / 2;
            cell.field.render(canvas, mouseX, mouseY);
        }

        String hint = "Changes apply as you make them. Left click advances, right click goes back.";
        canvas.text(hint, (canvas.width() - canvas.textWidth(hint)) / 2, footerY + UiWidgets.BUTTON_HEIGHT + 8, COLOUR_HINT);
    }

    @Override
    public boolean mouseClicked(int mouseX, int mouseY, int button, boolean shift) {
        int tabWidth = (PANEL_WIDTH - GAP * (TABS.length - 1)) / TABS.length;
        for (int i = 0; i < TABS.length; i++) {
            int x = panelLeft + i * (tabWidth + GAP);
            if (UiWidgets.contains(x, tabY, tabWidth, 20, mouseX, mouseY)) {
                // Typed text is applied before the page changes, because the next render rebuilds
                // cells without this page's fields and commitFields only reaches fields in cells.
                commitFields();
                tab = i;
                return true;
            }
        }
        // Commits every field the click missed before any handler runs, because the loop below
        // returns at the first hit and would leave later fields focused.
        for (Cell cell : cells) {
            if (cell.field != null && !cell.field.contains(mouseX, mouseY)) {
                cell.field.commit();
            }
        }
        for (Cell cell : cells) {
            // A click inside a field focuses it and consumes the click; rows that carry a field
            // never run their label's click.
            if (cell.field != null && cell.field.mouseClicked(mouseX, mouseY)) {
                return true;
            }
            if (cell.field == null && UiWidgets.contains(cell.x, cell.y, cell.width, UiWidgets.BUTTON_HEIGHT, mouseX, mouseY)) {
                cell.row.click(button, shift);
                // Saves after each button click so toggles, cycles and actions persist
                // immediately.
                config.save();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean charTyped(char typed) {
        // Only a focused field accepts characters, so unfocused fields return false and the
        // focused one consumes the key.
        for (Cell cell : cells) {
            if (cell.field != null && cell.field.charTyped(typed)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean keyPressed(int key, boolean shift) {
        for (Cell cell : cells) {
            if (cell.field != null && cell.field.keyPressed(key)) {
                // Saves whenever a field consumes a key, which covers Enter or Tab committing a
                // typed value.
                config.save();
                return true;
            }
        }
        return false;
    }

    private void commitFields() {
        for (Cell cell : cells) {
            if (cell.field != null) {
                cell.field.commit();
            }
        }
    }

    private void close() {
        // Runs onDismiss first so that typed text is committed and saved before the screen closes.
        onDismiss();
        ClientCompat.closeScreen();
    }

    @Override
    public void onDismiss() {
        // Committing first applies text that is still being typed, so the save writes it.
        commitFields();
        config.save();
    }
}
