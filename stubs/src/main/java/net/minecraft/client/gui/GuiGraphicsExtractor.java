// Stand-in for the game's GUI drawing (Minecraft is not served here): plain shapes on a java.awt.Graphics2D,
// in GUI pixels, through the pose stack. Sprites are plain cells and items plain squares.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

import net.minecraft.client.renderer.RenderPipeline;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    private final Graphics2D graphics;
    private final AffineTransform base;
    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    /** Draws on {@code graphics}, whose transform already maps GUI pixels to the window's. */
    public GuiGraphicsExtractor(Graphics2D graphics, int guiWidth, int guiHeight) {
        this.graphics = graphics;
        this.base = graphics.getTransform();
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    /** Later drawing already lands above earlier drawing here, so a new stratum needs nothing. */
    public void nextStratum() {}

    public void fill(int x0, int y0, int x1, int y1, int colour) {
        paint(colour).fillRect(Math.min(x0, x1), Math.min(y0, y1), Math.abs(x1 - x0), Math.abs(y1 - y0));
    }

    public void text(Font font, String text, int x, int y, int colour) {
        Graphics2D g = paint(colour);
        g.setFont(g.getFont().deriveFont(8f));
        for (int i = 0; i < text.length(); i++) {
            g.drawString(text.substring(i, i + 1), x + i * Font.ADVANCE, y + Font.HEIGHT - 1);
        }
    }

    /** A plain cell for the part {@code u..u+w} of a sheet: dark inside, with the sheet's outer edges where the part has them. */
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int sheetWidth, int sheetHeight,
                           int u, int v, int x, int y, int width, int height) {
        fill(x, y, x + width, y + height, 0xC0303030);
        fill(x, y, x + width, y + 1, 0xFF101010);
        fill(x, y + height - 1, x + width, y + height, 0xFF101010);
        if (u == 0) fill(x, y, x + 1, y + height, 0xFF101010);
        if (u + width == sheetWidth) fill(x + width - 1, y, x + width, y + height, 0xFF101010);
    }

    /** A 16 pixel square coloured after the item's name, with its first letter. */
    public void item(ItemStack stack, int x, int y) {
        if (stack.isEmpty()) return;
        fill(x + 1, y + 1, x + 15, y + 15, 0xFF000000 | Color.HSBtoRGB((stack.name().hashCode() & 0xFF) / 255f, 0.5f, 0.8f));
        text(null, stack.name().substring(0, 1).toUpperCase(), x + 5, y + 4, 0xFF000000);
    }

    /** The damage bar under a worn item: 13 pixels at full health, shrinking and turning red as it wears. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
        if (!stack.isDamageableItem() || stack.getDamageValue() <= 0) return;
        float health = Math.max(0f, (stack.getMaxDamage() - stack.getDamageValue()) / (float) stack.getMaxDamage());
        fill(x + 2, y + 13, x + 15, y + 15, 0xFF000000);
        fill(x + 2, y + 13, x + 2 + Math.round(13 * health), y + 14, 0xFF000000 | Color.HSBtoRGB(health / 3f, 1f, 1f));
    }

    private Graphics2D paint(int colour) {
        graphics.setTransform(base);
        graphics.transform(new AffineTransform(pose.m00(), pose.m01(), pose.m10(), pose.m11(), pose.m20(), pose.m21()));
        graphics.setColor(new Color(colour, true));
        return graphics;
    }
}
