package unnamed;

import android.app.Activity;

/** The activity of the session currently on screen. */
public final class ActivityHolder {
    public Activity currentActivity;
}
