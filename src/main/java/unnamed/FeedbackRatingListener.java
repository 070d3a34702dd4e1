/*
 * Reacts to the feedback rating bar by storing the new rating on the screen, then replacing the
 * checklist with the points the screen builds for that rating.
 */
package unnamed;

import com.seltevex.candidate.engageapp.feature.completeandfeedback.feedback.AssessmentFeedbackActivity;
import com.seltevex.candidate.utils.customviews.seltevex.SelteVexRatingBar;

/** A new rating on the feedback screen rebuilds the checklist for that rating. */
public final class FeedbackRatingListener implements SelteVexRatingBar.OnRatingChangeListener {
    private final AssessmentFeedbackActivity activity;

    public FeedbackRatingListener(AssessmentFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(int rating) {
        // Stored before rebuilding, so a later submit sends the rating that matches the checklist
        // shown.
        activity.currentRating = rating;
        activity.feedbackAdapter.setPoints(activity.buildFeedbackPoints(rating));
    }
}
