/*
 * Forwards each FeedbackViewState it is handed to the feedback screen's static onViewState,
 * together with the screen it was built with, so all rendering stays in that one method.
 */
package unnamed;

import androidx.lifecycle.Observer;

import com.seltevex.candidate.engageapp.feature.completeandfeedback.feedback.AssessmentFeedbackActivity;

/** Applies each feedback view state to the feedback screen. */
public final class FeedbackStateObserver implements Observer<FeedbackViewState> {
    private final AssessmentFeedbackActivity activity;

    public FeedbackStateObserver(AssessmentFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(FeedbackViewState state) {
        AssessmentFeedbackActivity.onViewState(activity, state);
    }
}
