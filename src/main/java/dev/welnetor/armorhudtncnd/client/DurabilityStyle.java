package dev.welnetor.armorhudtncnd.client;

/** How the durability number reads: 87%, 316 or 316/363. */
public enum DurabilityStyle implements Labelled {
    PERCENT, REMAINING, FRACTION
}
