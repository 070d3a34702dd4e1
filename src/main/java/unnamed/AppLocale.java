/*
 * Lists the two languages the app offers, each pairing a language code with the name shown for it.
 */
package unnamed;

/** The languages the app offers. */
public enum AppLocale {
    ENGLISH("en", "English"),
    SPANISH("es", "Español");

    public final String languageCode;
    public final String displayName;

    AppLocale(String languageCode, String displayName) {
        this.languageCode = languageCode;
        this.displayName = displayName;
    }
}
