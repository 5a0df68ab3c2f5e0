// Stand-in for Fabric API's HUD registry (Fabric is not served here): elements drawn in the order added.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) {
        ELEMENTS.put(id, element);
    }

    /** What the game does each frame after its own HUD: every registered element, in order. */
    public static void renderAll(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        for (HudElement element : ELEMENTS.values()) {
            element.render(graphics, deltaTracker);
        }
    }
}
