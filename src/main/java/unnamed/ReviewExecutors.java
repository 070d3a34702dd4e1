package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/** Where task listeners (the review flow's, the face detector's) run. */
public final class ReviewExecutors {
    /** The main thread. */
    public static final Executor DEFAULT = new Handler(Looper.getMainLooper())::post;

    private ReviewExecutors() {
    }
}
