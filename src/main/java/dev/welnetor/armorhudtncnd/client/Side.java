package dev.welnetor.armorhudtncnd.client;

/** The side of the hotbar the Hotbar mode cells sit on. */
public enum Side implements Labelled {
    LEFT, RIGHT
}
