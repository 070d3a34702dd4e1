package unnamed;

import android.app.Activity;

/**
 * Per-activity setup that a fragment asks for when it attaches. The app has no dependency
 * injector, and BaseActivity already applies the stored language, so there is nothing more to do.
 */
public final class ActivitySetup {
    private ActivitySetup() {
    }

    public static void apply(Activity activity) {
    }
}
