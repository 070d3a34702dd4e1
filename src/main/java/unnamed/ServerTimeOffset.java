package unnamed;

/** How far the device clock runs ahead of the server's, in milliseconds; answer times are shifted by it. */
public final class ServerTimeOffset {
    public static long offsetMillis;

    private ServerTimeOffset() {
    }
}
