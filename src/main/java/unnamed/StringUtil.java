package unnamed;

/** String building helpers. */
public final class StringUtil {
    private StringUtil() {
    }

    /** Joins the parts in order into a builder of the given starting capacity. */
    public static String concat(int capacity, String... parts) {
        StringBuilder builder = new StringBuilder(capacity);
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
