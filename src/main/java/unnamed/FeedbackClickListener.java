/*
 * Handles both buttons of the feedback screen, choosing the action by the mode fixed at
 * construction. Mode 0 passes the screen's token, current rating, ticked category names and
 * live-session value to the view model's submit.
 */
package unnamed;

import android.view.View;

import com.seltevex.candidate.engageapp.feature.completeandfeedback.feedback.AssessmentFeedbackActivity;

/** The feedback screen's buttons: 0 submits the rating and ticked points, 1 dismisses the screen. */
public final class FeedbackClickListener implements View.OnClickListener {
    private final int mode;
    private final AssessmentFeedbackActivity activity;

    public FeedbackClickListener(int mode, AssessmentFeedbackActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any mode other than 0 acts as back, not just 1.
        if (mode == 0) {
            activity.assessmentFeedbackViewModel.submit(activity.token, activity.currentRating,
                    activity.feedbackAdapter.getSelectedCategories(), activity.liveSession);
        } else {
            activity.onBackPressed();
        }
    }
}
