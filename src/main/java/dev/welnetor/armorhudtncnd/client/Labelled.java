package dev.welnetor.armorhudtncnd.client;

import java.util.Locale;

/**
 * A setting's value as the settings screen shows it: the constant's name in sentence case, so
 * TOP_LEFT reads "Top left".
 */
public interface Labelled {

    String name();

    default String label() {
        String words = name().toLowerCase(Locale.ROOT).replace('_', ' ');
        return Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
