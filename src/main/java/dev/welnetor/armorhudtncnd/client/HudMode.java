package dev.welnetor.armorhudtncnd.client;

/** Where the HUD sits: a free group of icons, or slot cells beside the hotbar. */
public enum HudMode implements Labelled {
    NORMAL, HOTBAR
}
