package unnamed;

/**
 * The exception Kotlin raises when a parameter declared non-null is given null.
 */
public final class NullChecks {
    private NullChecks() {
    }

    public static void throwParameterIsNull(String name) {
        throw new NullPointerException("Parameter specified as non-null is null: " + name);
    }
}
