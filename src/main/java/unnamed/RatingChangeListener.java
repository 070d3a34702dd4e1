/*
 * Links the custom rating bar to the feedback screen, reading the access token and screen type
 * from the completion activity at each change.
 */
package unnamed;

import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.AssessmentCompleteActivity;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.feedback.AssessmentFeedbackActivity;
import com.seltevex.candidate.utils.customviews.seltevex.SelteVexRatingBar;

/** A star picked on the completion screen opens the feedback with that rating. */
public final class RatingChangeListener implements SelteVexRatingBar.OnRatingChangeListener {
    private final AssessmentCompleteActivity activity;

    public RatingChangeListener(AssessmentCompleteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRatingChanged(int rating) {
        // The last argument is true only for the live-session screen type. The rating passes
        // through unchanged, so 4 stars opens feedback with 4.
        AssessmentFeedbackActivity.Companion.start(activity, activity.accessToken, rating,
                activity.screenType == AssessmentCompleteActivity.ScreenType.LIVE_SESSION);
    }
}
