package dev.welnetor.armorhudtncnd.client;

/** A fraction on one line, or the remaining uses over the maximum. */
public enum FractionLayout implements Labelled {
    INLINE, STACKED
}
