package unnamed;

import android.content.Context;
import android.net.Uri;

/** Where the YouTube player service comes from. */
public final class MarketUtils {
    public static final Uri marketUri = Uri.parse("market://details");

    private MarketUtils() {
    }

    /** The package of the app that provides the player service. */
    public static String getServicePackageName(Context context) {
        return "com.google.android.youtube";
    }
}
