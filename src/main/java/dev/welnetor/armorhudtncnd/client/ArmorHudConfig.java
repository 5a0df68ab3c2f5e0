package dev.welnetor.armorhudtncnd.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Every setting of the HUD, kept in {@code armorhudtncnd.json} in the game's config folder.
 *
 * <p>The screens read and write the public fields directly and call {@link #save()} after a change.
 */
public final class ArmorHudConfig {

    private static final String FILE_NAME = "armorhudtncnd.json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static ArmorHudConfig instance;

    // General
    public boolean enabled;
    public HudMode mode;
    /** The layout in Normal mode; {@link #layout} is the one in Hotbar mode. */
    public Layout normalLayout;
    public Layout layout;
    public boolean showHeldItem;
    public boolean showOffhand;
    public boolean hideWhenEmpty;

    // Placement
    public float scale;
    public Anchor anchor;
    public int offsetX;
    public int offsetY;
    public boolean background;
    public Side side;
    public int slotOffsetX;
    public int slotOffsetY;
    public boolean avoidOffhand;
    public boolean showEmptySlots;

    // Durability
    public DurabilityDisplay durabilityDisplay;
    public DurabilityStyle durabilityStyle;
    public FractionLayout fractionLayout;
    public boolean warnEnabled;
    public int warnPercent;
    public boolean warnFlash;

    public boolean placementHintSeen;

    /** Pieces placed by hand: piece to {x, y} in the HUD's own, scaled pixels. */
    private Map<ArmorPiece, int[]> overrides = new EnumMap<>(ArmorPiece.class);

    private ArmorHudConfig() {
        resetToDefaults();
    }

    /** The one instance, read from the settings file the first time it is asked for. */
    public static ArmorHudConfig get() {
        if (instance == null) {
            instance = load();
        }
        return instance;
    }

    /** Reads the settings file; a missing or broken file gives the defaults. */
    static ArmorHudConfig load() {
        try (Reader reader = Files.newBufferedReader(file())) {
            ArmorHudConfig loaded = GSON.fromJson(reader, ArmorHudConfig.class);
            if (loaded != null) return loaded;
        } catch (IOException | JsonParseException e) {
            // Falls through to the defaults.
        }
        return new ArmorHudConfig();
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
    }

    public void save() {
        Path file = file();
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(this));
        } catch (IOException e) {
            System.err.println("armorhudtncnd: could not save " + file + ": " + e);
        }
    }

    /** Puts every setting back to its default and forgets every position. */
    public void resetToDefaults() {
        enabled = true;
        mode = HudMode.NORMAL;
        normalLayout = Layout.VERTICAL;
        layout = Layout.HORIZONTAL;
        showHeldItem = true;
        showOffhand = true;
        hideWhenEmpty = false;

        scale = 1f;
        anchor = Anchor.TOP_LEFT;
        offsetX = 4;
        offsetY = 4;
        background = false;
        side = Side.RIGHT;
        slotOffsetX = 0;
        slotOffsetY = 0;
        avoidOffhand = true;
        showEmptySlots = false;

        durabilityDisplay = DurabilityDisplay.BOTH;
        durabilityStyle = DurabilityStyle.PERCENT;
        fractionLayout = FractionLayout.INLINE;
        warnEnabled = true;
        warnPercent = 25;
        warnFlash = true;

        placementHintSeen = false;
        overrides.clear();
    }

    public void setOverride(ArmorPiece piece, int x, int y) {
        overrides.put(piece, new int[] {x, y});
    }

    public void clearOverride(ArmorPiece piece) {
        overrides.remove(piece);
    }

    public void clearAllOverrides() {
        overrides.clear();
    }

    /** The piece's {x, y}, or null while it follows the automatic layout. */
    public int[] overrideFor(ArmorPiece piece) {
        return overrides.get(piece);
    }
}
