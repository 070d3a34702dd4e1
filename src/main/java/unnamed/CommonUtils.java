package unnamed;

/** Small object helpers. */
public final class CommonUtils {
    private CommonUtils() {
    }

    /** True when both are null or the first equals the second. */
    public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
