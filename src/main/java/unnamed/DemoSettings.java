package unnamed;

/** Demo mode: the code screen's build switch. Off unless turned on. */
public final class DemoSettings {
    public static boolean isDemoEnabled = false;

    private DemoSettings() {
    }
}
