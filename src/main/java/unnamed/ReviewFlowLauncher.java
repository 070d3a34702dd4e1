package unnamed;

import android.app.Activity;

import timber.log.Timber;

/**
 * Launches the review flow once the store has answered the request with a review, and ends in
 * the complete stage when the flow is done or in the failure stage when no review was offered.
 */
public final class ReviewFlowLauncher {
    private final Activity activity;
    private final ReviewRequester requester;
    private final ReviewStage onComplete;
    private final ReviewStage onFailure;
    private boolean launched;

    public ReviewFlowLauncher(Activity activity, ReviewRequester requester, ReviewStage onComplete, ReviewStage onFailure) {
        this.activity = activity;
        this.requester = requester;
        this.onComplete = onComplete;
        this.onFailure = onFailure;
    }

    public void onComplete(ReviewTask task) {
        if (!task.isSuccessful()) {
            end(onFailure);
        } else if (launched) {
            end(onComplete);
        } else {
            launched = true;
            ReviewTask flow = requester.launchReviewFlow(activity, task.getResult());
            flow.listeners.add(new TaskCompleteListener(ReviewExecutors.DEFAULT, this));
            flow.flushListeners();
        }
    }

    private void end(ReviewStage stage) {
        Timber.i("In-app review: %s", stage);
    }
}
