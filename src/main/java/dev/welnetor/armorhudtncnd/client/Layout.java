package dev.welnetor.armorhudtncnd.client;

/** Whether the pieces stack down or sit side by side. */
public enum Layout implements Labelled {
    VERTICAL, HORIZONTAL
}
