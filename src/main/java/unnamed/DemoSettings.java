package unnamed;

/** Demo mode: the code screen's build switch. Off unless the app starts with the setting seltevex.demo=true. */
public final class DemoSettings {
    public static boolean isDemoEnabled = false;

    private DemoSettings() {
    }
}
