package unnamed;

import android.app.Activity;
import android.content.Context;

/** Reviews of non-release builds: a review is always offered and closes at once, nothing shows. */
public final class FakeReviewRequester implements ReviewRequester {
    private final Context context;

    public FakeReviewRequester(Context context) {
        this.context = context;
    }

    @Override
    public ReviewTask requestReviewFlow() {
        ReviewTask task = new ReviewTask();
        task.setResult(context.getPackageName());
        return task;
    }

    @Override
    public ReviewTask launchReviewFlow(Activity activity, Object reviewInfo) {
        ReviewTask task = new ReviewTask();
        task.setResult(null);
        return task;
    }
}
