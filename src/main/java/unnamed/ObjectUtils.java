package unnamed;

import java.util.Map;

/** Argument and state checks, and the locales of the player's messages. */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    /** Throws IllegalStateException with the message when the state is false. */
    public static void checkState(boolean state, String message) {
        if (!state) {
            throw new IllegalStateException(message);
        }
    }

    /** Throws IllegalArgumentException with the message when the value is null or empty. */
    public static String checkNotEmpty(String value, Object message) {
        if (value == null || value.isEmpty()) {
            throw new IllegalArgumentException(String.valueOf(message));
        }
        return value;
    }

    /**
     * Overlays the translations of the given locale on the messages. No translations ship with
     * the app, so the English defaults stay.
     */
    public static void addLocale(Map<String, String> messages, String locale) {
    }
}
