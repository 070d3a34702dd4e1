package unnamed;

/** Shared constants. */
public final class Constants {
    /** The value that {@link IntProvider} supplies. */
    public static final int value = 4;

    private Constants() {
    }
}
