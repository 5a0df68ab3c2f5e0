package dev.welnetor.armorhudtncnd.client;

/** The screen corner a Normal mode HUD is placed from. */
public enum Anchor implements Labelled {
    TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
}
