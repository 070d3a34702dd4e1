package unnamed;

import kotlin.text.StringsKt;

/**
 * String checks as the code calls them.
 */
public final class StringChecks {
    private StringChecks() {
    }

    /** True for null, empty or whitespace-only text. */
    public static boolean isBlank(CharSequence text) {
        return text == null || StringsKt.isBlank(text);
    }
}
