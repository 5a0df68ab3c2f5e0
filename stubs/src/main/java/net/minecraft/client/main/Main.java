// Stand-in for the game itself (Minecraft is not served here): the host's part and no more. It starts the mod
// from fabric.mod.json, opens a window at GUI scale 2, draws a plain world, the hotbar and offhand slot, every
// registered HUD element and the open screen, and forwards the mouse and keys to the screen as the game does.
// F1 hides the GUI; M opens the mod's settings through its Mod Menu entrypoint. The player's equipment comes
// from the command line: slot=name:maxDamage:damage (slots head, chest, legs, feet, mainhand, offhand), and
// "left" for a left-handed player.
package net.minecraft.client.main;

import com.terraformersmc.modmenu.api.ModMenuApi;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final int GUI_SCALE = 2;
    private static final int GUI_WIDTH = 427;
    private static final int GUI_HEIGHT = 240;
    private static final Identifier HOTBAR = Identifier.withDefaultNamespace("hud/hotbar");

    private Main() {}

    public static void main(String[] args) {
        Minecraft game = Minecraft.getInstance();
        game.player = player(args);
        for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
            mod.onInitializeClient();
        }
        List<ModMenuApi> modMenu = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class);
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Minecraft (stand-in)");
            GameView view = new GameView(game, modMenu);
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.add(view);
            frame.pack();
            frame.setResizable(false);
            frame.setVisible(true);
            view.requestFocusInWindow();
            // Repaints every 50 ms and after input, where the real game redraws every rendered
            // frame.
            new Timer(50, e -> view.repaint()).start();
        });
    }

    /** The player, from arguments such as {@code head=helmet:363:200 offhand=shield:336:0 left}. */
    static LocalPlayer player(String[] args) {
        LocalPlayer player = new LocalPlayer(List.of(args).contains("left") ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
        for (String arg : args) {
            String[] slotAndItem = arg.split("=", 2);
            if (slotAndItem.length < 2) continue;
            String[] item = slotAndItem[1].split(":");
            ItemStack stack = new ItemStack(item[0], item.length > 1 ? Integer.parseInt(item[1]) : 0);
            stack.setDamageValue(item.length > 2 ? Integer.parseInt(item[2]) : 0);
            player.setItemSlot(EquipmentSlot.valueOf(slotAndItem[0].toUpperCase(Locale.ROOT)), stack);
        }
        return player;
    }

    /** The game's window contents: world, hotbar, HUD elements, screen; and its input. */
    static final class GameView extends JPanel {
        private final Minecraft game;
        private final List<ModMenuApi> modMenu;
        private double mouseX;
        private double mouseY;
        private int button;

        GameView(Minecraft game, List<ModMenuApi> modMenu) {
            this.game = game;
            this.modMenu = modMenu;
            setPreferredSize(new Dimension(GUI_WIDTH * GUI_SCALE, GUI_HEIGHT * GUI_SCALE));
            setFocusable(true);
            setFocusTraversalKeysEnabled(false);
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent e) {
                    move(e);
                    button = SwingUtilities.isRightMouseButton(e) ? 1 : SwingUtilities.isMiddleMouseButton(e) ? 2 : 0;
                    if (game.screen != null) game.screen.mouseClicked(event(e), false);
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    double dx = e.getX() / (double) GUI_SCALE - mouseX;
                    double dy = e.getY() / (double) GUI_SCALE - mouseY;
                    move(e);
                    if (game.screen != null) game.screen.mouseDragged(event(e), dx, dy);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    move(e);
                    if (game.screen != null) game.screen.mouseReleased(event(e));
                }

                @Override
                public void mouseMoved(MouseEvent e) {
                    move(e);
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
            addKeyListener(new KeyAdapter() {
                @Override
                public void keyPressed(java.awt.event.KeyEvent e) {
                    int key = glfwKey(e);
                    if (game.screen != null) {
                        game.screen.keyPressed(new KeyEvent(key, modifiers(e)));
                    } else if (key == GLFW.GLFW_KEY_F1) {
                        game.options.hideGui = !game.options.hideGui;
                    } else if (key == GLFW.GLFW_KEY_M && !modMenu.isEmpty()) {
                        game.setScreenAndShow(modMenu.get(0).getModConfigScreenFactory().create(null));
                    }
                    repaint();
                }

                @Override
                public void keyTyped(java.awt.event.KeyEvent e) {
                    char typed = e.getKeyChar();
                    if (game.screen != null && typed >= ' ' && typed != 127) {
                        game.screen.charTyped(new CharacterEvent(typed, modifiers(e)));
                    }
                }
            });
        }

        private void move(MouseEvent e) {
            mouseX = e.getX() / (double) GUI_SCALE;
            mouseY = e.getY() / (double) GUI_SCALE;
            repaint();
        }

        private MouseButtonEvent event(MouseEvent e) {
            return new MouseButtonEvent(mouseX, mouseY, button, modifiers(e));
        }

        /**
         * Reports Shift alone, whereas the real game's events also carry Control, Alt and the
         * other GLFW modifier bits.
         */
        private static int modifiers(InputEvent e) {
            return e.isShiftDown() ? GLFW.GLFW_MOD_SHIFT : 0;
        }

        /** AWT key codes as GLFW's; letters and digits are the same in both. */
        private static int glfwKey(java.awt.event.KeyEvent e) {
            int code = e.getKeyCode();
            if (code >= 'A' && code <= 'Z' || code >= '0' && code <= '9') return code;
            return switch (code) {
                case java.awt.event.KeyEvent.VK_ESCAPE -> GLFW.GLFW_KEY_ESCAPE;
                case java.awt.event.KeyEvent.VK_ENTER -> e.getKeyLocation() == java.awt.event.KeyEvent.KEY_LOCATION_NUMPAD
                        ? GLFW.GLFW_KEY_KP_ENTER : GLFW.GLFW_KEY_ENTER;
                case java.awt.event.KeyEvent.VK_TAB -> GLFW.GLFW_KEY_TAB;
                case java.awt.event.KeyEvent.VK_BACK_SPACE -> GLFW.GLFW_KEY_BACKSPACE;
                case java.awt.event.KeyEvent.VK_LEFT -> GLFW.GLFW_KEY_LEFT;
                case java.awt.event.KeyEvent.VK_RIGHT -> GLFW.GLFW_KEY_RIGHT;
                case java.awt.event.KeyEvent.VK_UP -> GLFW.GLFW_KEY_UP;
                case java.awt.event.KeyEvent.VK_DOWN -> GLFW.GLFW_KEY_DOWN;
                case java.awt.event.KeyEvent.VK_F1 -> GLFW.GLFW_KEY_F1;
                default -> GLFW.GLFW_KEY_UNKNOWN;
            };
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.scale(GUI_SCALE, GUI_SCALE);
            GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(g2, GUI_WIDTH, GUI_HEIGHT);
            // A flat sky over the top three fifths (144 of 240 rows) and grass below stand in for
            // the rendered world.
            graphics.fill(0, 0, GUI_WIDTH, GUI_HEIGHT * 3 / 5, 0xFF86B3FF);
            graphics.fill(0, GUI_HEIGHT * 3 / 5, GUI_WIDTH, GUI_HEIGHT, 0xFF5B8C3A);
            if (!game.options.hideGui && game.player != null) {
                drawHotbar(graphics, game.player);
            }
            HudElementRegistry.renderAll(graphics, DeltaTracker.ZERO);
            if (game.screen != null) {
                game.screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0f);
            }
            g2.dispose();
        }

        /** The hotbar, 182 x 22 centred at the bottom, the held item in its first slot, and the offhand slot 29 px beyond its side. */
        private static void drawHotbar(GuiGraphicsExtractor graphics, LocalPlayer player) {
            int left = GUI_WIDTH / 2 - 91;
            int top = GUI_HEIGHT - 22;
            graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR, 182, 22, 0, 0, left, top, 182, 22);
            // Plain dividers stand in for the hotbar texture. Unlike the game, there is no
            // selected-slot frame, and only the first slot shows an item.
            for (int i = 1; i < 9; i++) {
                graphics.fill(left + 1 + i * 20, top + 1, left + 2 + i * 20, top + 21, 0xFF101010);
            }
            drawItem(graphics, player.getItemBySlot(EquipmentSlot.MAINHAND), left + 3, top + 3);
            ItemStack offhand = player.getItemBySlot(EquipmentSlot.OFFHAND);
            if (!offhand.isEmpty()) {
                int slotX = player.getMainArm() == HumanoidArm.RIGHT ? left - 29 : left + 182 + 7;
                graphics.blitSprite(RenderPipelines.GUI_TEXTURED, HOTBAR, 182, 22, 0, 0, slotX, top, 22, 22);
                graphics.fill(slotX + 21, top, slotX + 22, top + 22, 0xFF101010);
                drawItem(graphics, offhand, slotX + 3, top + 3);
            }
        }

        private static void drawItem(GuiGraphicsExtractor graphics, ItemStack stack, int x, int y) {
            graphics.item(stack, x, y);
            graphics.itemDecorations(Minecraft.getInstance().font, stack, x, y);
        }
    }
}
