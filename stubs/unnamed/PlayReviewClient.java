// Stand-in for the Play Store's in-app review service (an app-store service that no registry here
// serves): as a store that offers no review, each request fails, unless a test's own call sets
// reviewOffered; a launched review is recorded and completes at once.
package unnamed;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class PlayReviewClient {
    public static boolean reviewOffered;
    public static final List<Activity> launchedFor = new ArrayList<>();
    private final Context context;

    public PlayReviewClient(Context context) {
        this.context = context;
    }

    public ReviewTask requestReviewFlow() {
        ReviewTask task = new ReviewTask();
        if (reviewOffered) {
            task.setResult(context.getPackageName());
        } else {
            task.setException(new IllegalStateException("The store offers no review"));
        }
        return task;
    }

    public ReviewTask launchReviewFlow(Activity activity, Object reviewInfo) {
        launchedFor.add(activity);
        ReviewTask task = new ReviewTask();
        task.setResult(null);
        return task;
    }
}
