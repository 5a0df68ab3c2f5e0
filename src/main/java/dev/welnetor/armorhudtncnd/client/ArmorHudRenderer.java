package dev.welnetor.armorhudtncnd.client;

import dev.welnetor.armorhudtncnd.client.compat.ClientCompat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

/**
 * The HUD itself: lays the pieces out and draws them on a {@link HudCanvas}.
 *
 * <p>Positions are in the HUD's own pixels, which are screen pixels divided by the scale; the
 * scale is pushed on the canvas around the drawing.
 */
public final class ArmorHudRenderer {

    /** Space between pieces stacked down, and between pieces side by side, in Normal mode. */
    private static final int ROW_GAP = 2;
    private static final int COLUMN_GAP = 6;
    /** Space between an icon and its durability text. */
    private static final int TEXT_GAP = 2;
    private static final int LINE_HEIGHT = 8;
    private static final int BACKGROUND_PADDING = 2;

    /** The game's hotbar is 182 pixels wide, centred at the bottom of the screen. */
    private static final int HOTBAR_HALF_WIDTH = 91;
    /** The offhand slot takes the 29 pixels beyond the hotbar's end on the offhand side. */
    private static final int OFFHAND_SLOT_SPAN = 29;
    /** Hotbar mode cells keep this far from the hotbar, as the offhand slot's cell does. */
    private static final int HOTBAR_GAP = OFFHAND_SLOT_SPAN - HudCanvas.SLOT_SIZE;

    private static final int COLOUR_TEXT = 0xFFFFFFFF;
    private static final int COLOUR_WARN = 0xFFFF5555;
    private static final int COLOUR_WARN_BACKDROP = 0x90FF0000;
    private static final int COLOUR_BACKGROUND = 0x80000000;

    /** One piece laid out: its stack and its rect in the HUD's own pixels. */
    public static final class Slot {
        public final ArmorPiece piece;
        public final ItemStack stack;
        public final int x;
        public final int y;
        public final int width;
        public final int height;

        Slot(ArmorPiece piece, ItemStack stack, int x, int y, int width, int height) {
            this.piece = piece;
            this.stack = stack;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public boolean contains(int px, int py) {
            return UiWidgets.contains(x, y, width, height, px, py);
        }
    }

    private ArmorHudRenderer() {}

    /** The same tolerance as the placement screen, so drawing and hit testing agree on the scale. */
    private static boolean scaled(float scale) {
        return Math.abs(scale - 1f) > 0.001f;
    }

    private static int toScaled(int screenPixels, float scale) {
        return scaled(scale) ? (int) (screenPixels / scale) : screenPixels;
    }

    /**
     * The pieces the settings show, each at its override or at its automatic place. Outside
     * preview, empty pieces are left out, unless Hotbar mode keeps them as empty cells.
     */
    public static List<Slot> layout(HudCanvas canvas, LocalPlayer player, boolean preview) {
        ArmorHudConfig config = ArmorHudConfig.get();
        boolean hotbar = config.mode == HudMode.HOTBAR;
        boolean vertical = (hotbar ? config.layout : config.normalLayout) == Layout.VERTICAL;

        // First the automatic arrangement from (0, 0), to learn the group's size.
        List<Slot> auto = new ArrayList<>();
        int x = 0;
        int y = 0;
        int groupWidth = 0;
        int groupHeight = 0;
        for (ArmorPiece piece : ArmorPiece.values()) {
            if (piece == ArmorPiece.HELD && !config.showHeldItem || piece == ArmorPiece.OFFHAND && !config.showOffhand) {
                continue;
            }
            ItemStack stack = player.getItemBySlot(piece.slot());
            if (stack.isEmpty() && !preview && !(hotbar && config.showEmptySlots)) {
                continue;
            }
            int width = hotbar ? HudCanvas.SLOT_SIZE : HudCanvas.ICON_SIZE + textWidth(canvas, config, stack);
            int height = hotbar ? HudCanvas.SLOT_SIZE : HudCanvas.ICON_SIZE;
            auto.add(new Slot(piece, stack, x, y, width, height));
            groupWidth = Math.max(groupWidth, x + width);
            groupHeight = Math.max(groupHeight, y + height);
            if (vertical) {
                y += height + (hotbar ? 0 : ROW_GAP);
            } else {
                x += width + (hotbar ? 0 : COLUMN_GAP);
            }
        }

        // Then the group's corner on screen.
        float scale = config.scale;
        int hudWidth = toScaled(canvas.width(), scale);
        int hudHeight = toScaled(canvas.height(), scale);
        int originX;
        int originY;
        if (hotbar) {
            boolean right = config.side == Side.RIGHT;
            // The hotbar and the offhand slot are drawn by the game at screen scale.
            int away = HOTBAR_GAP + (config.avoidOffhand && offhandShownOn(player, config.side) ? OFFHAND_SLOT_SPAN : 0);
            int near = toScaled(canvas.width() / 2 + (right ? HOTBAR_HALF_WIDTH + away : -HOTBAR_HALF_WIDTH - away), scale);
            originX = (right ? near : near - groupWidth) + config.slotOffsetX;
            originY = hudHeight - groupHeight + config.slotOffsetY;
        } else {
            boolean right = config.anchor == Anchor.TOP_RIGHT || config.anchor == Anchor.BOTTOM_RIGHT;
            boolean bottom = config.anchor == Anchor.BOTTOM_LEFT || config.anchor == Anchor.BOTTOM_RIGHT;
            originX = (right ? hudWidth - groupWidth : 0) + config.offsetX;
            originY = (bottom ? hudHeight - groupHeight : 0) + config.offsetY;
        }

        List<Slot> slots = new ArrayList<>();
        for (Slot slot : auto) {
            int[] override = config.overrideFor(slot.piece);
            slots.add(override != null
                    ? new Slot(slot.piece, slot.stack, override[0], override[1], slot.width, slot.height)
                    : new Slot(slot.piece, slot.stack, originX + slot.x, originY + slot.y, slot.width, slot.height));
        }
        return slots;
    }

    /** The game shows the offhand slot beside the hotbar, away from the main arm, while it holds something. */
    private static boolean offhandShownOn(LocalPlayer player, Side side) {
        Side offhandSide = player.getMainArm() == HumanoidArm.RIGHT ? Side.LEFT : Side.RIGHT;
        return offhandSide == side && !player.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty();
    }

    /** Draws one piece: its cell in Hotbar mode, the warning backdrop, the item, its bar and its number. */
    public static void draw(HudCanvas canvas, ArmorHudConfig config, Slot slot) {
        boolean hotbar = config.mode == HudMode.HOTBAR;
        int iconX = slot.x + (hotbar ? HudCanvas.SLOT_INSET : 0);
        int iconY = slot.y + (hotbar ? HudCanvas.SLOT_INSET : 0);
        if (hotbar) {
            canvas.slot(slot.x, slot.y);
        }
        if (slot.stack.isEmpty()) {
            return;
        }
        boolean warn = warning(config, slot.stack);
        if (warn) {
            canvas.fill(iconX, iconY, iconX + HudCanvas.ICON_SIZE, iconY + HudCanvas.ICON_SIZE, COLOUR_WARN_BACKDROP);
        }
        canvas.item(slot.stack, iconX, iconY);
        if (config.durabilityDisplay == DurabilityDisplay.BAR || config.durabilityDisplay == DurabilityDisplay.BOTH) {
            canvas.itemOverlay(slot.stack, iconX, iconY);
        }

        // Beside the icon in Normal mode, centred on it; in Hotbar mode inside the cell's top right.
        List<String> lines = numberLines(config, slot.stack);
        int textY = hotbar ? slot.y + 2 : slot.y + (HudCanvas.ICON_SIZE - lines.size() * LINE_HEIGHT) / 2;
        for (String line : lines) {
            int textX = hotbar ? slot.x + HudCanvas.SLOT_SIZE - 2 - canvas.textWidth(line)
                    : iconX + HudCanvas.ICON_SIZE + TEXT_GAP;
            canvas.text(line, textX, textY, warn ? COLOUR_WARN : COLOUR_TEXT);
            textY += LINE_HEIGHT;
        }
    }

    /**
     * Draws the whole HUD. Outside preview nothing shows while the HUD is off, while the game hides
     * its GUI, or, with "Hide when bare", while no armor is worn.
     */
    public static void render(HudCanvas canvas, LocalPlayer player, boolean preview) {
        ArmorHudConfig config = ArmorHudConfig.get();
        if (!preview && (!config.enabled || ClientCompat.hudHidden() || config.hideWhenEmpty && bare(player))) {
            return;
        }
        List<Slot> slots = layout(canvas, player, preview);
        boolean scaled = scaled(config.scale);
        if (scaled) {
            canvas.pushScale(config.scale);
        }
        try {
            if (config.mode == HudMode.NORMAL && config.background && !slots.isEmpty()) {
                drawBackground(canvas, slots);
            }
            for (Slot slot : slots) {
                draw(canvas, config, slot);
            }
        } finally {
            if (scaled) {
                canvas.pop();
            }
        }
    }

    private static boolean bare(LocalPlayer player) {
        for (ArmorPiece piece : List.of(ArmorPiece.HELMET, ArmorPiece.CHESTPLATE, ArmorPiece.LEGGINGS, ArmorPiece.BOOTS)) {
            if (!player.getItemBySlot(piece.slot()).isEmpty()) return false;
        }
        return true;
    }

    private static void drawBackground(HudCanvas canvas, List<Slot> slots) {
        int left = Integer.MAX_VALUE;
        int top = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;
        int bottom = Integer.MIN_VALUE;
        for (Slot slot : slots) {
            left = Math.min(left, slot.x);
            top = Math.min(top, slot.y);
            right = Math.max(right, slot.x + slot.width);
            bottom = Math.max(bottom, slot.y + slot.height);
        }
        canvas.fill(left - BACKGROUND_PADDING, top - BACKGROUND_PADDING,
                right + BACKGROUND_PADDING, bottom + BACKGROUND_PADDING, COLOUR_BACKGROUND);
    }

    /** The width the durability text adds beside a Normal mode icon, gap included; 0 without text. */
    private static int textWidth(HudCanvas canvas, ArmorHudConfig config, ItemStack stack) {
        int widest = 0;
        for (String line : numberLines(config, stack)) {
            widest = Math.max(widest, canvas.textWidth(line));
        }
        return widest == 0 ? 0 : TEXT_GAP + widest;
    }

    /** The durability number's lines: none for an item that doesn't wear or while numbers are off. */
    private static List<String> numberLines(ArmorHudConfig config, ItemStack stack) {
        if (!stack.isDamageableItem()
                || config.durabilityDisplay != DurabilityDisplay.NUMBER && config.durabilityDisplay != DurabilityDisplay.BOTH) {
            return List.of();
        }
        int max = stack.getMaxDamage();
        int remaining = max - stack.getDamageValue();
        return switch (config.durabilityStyle) {
            case PERCENT -> List.of(percent(stack) + "%");
            case REMAINING -> List.of(Integer.toString(remaining));
            case FRACTION -> config.fractionLayout == FractionLayout.STACKED
                    ? List.of(Integer.toString(remaining), Integer.toString(max))
                    : List.of(remaining + "/" + max);
        };
    }

    private static int percent(ItemStack stack) {
        return (stack.getMaxDamage() - stack.getDamageValue()) * 100 / stack.getMaxDamage();
    }

    /** Below the threshold the warning shows; with the flash, only every other half second. */
    private static boolean warning(ArmorHudConfig config, ItemStack stack) {
        return config.warnEnabled && stack.isDamageableItem() && percent(stack) < config.warnPercent
                && (!config.warnFlash || System.currentTimeMillis() / 500 % 2 == 0);
    }
}
