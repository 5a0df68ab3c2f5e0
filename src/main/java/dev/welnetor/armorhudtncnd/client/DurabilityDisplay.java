package dev.welnetor.armorhudtncnd.client;

/** How durability shows: not at all, as the item's damage bar, as a number, or both. */
public enum DurabilityDisplay implements Labelled {
    OFF, BAR, NUMBER, BOTH
}
