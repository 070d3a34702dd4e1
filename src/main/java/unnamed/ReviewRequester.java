package unnamed;

import android.app.Activity;

/** Asks for an in-app review and shows it. */
public interface ReviewRequester {
    /** Completes with the review to show, or fails when none is offered. */
    ReviewTask requestReviewFlow();

    /** Shows the review; completes when the user is done with it. */
    ReviewTask launchReviewFlow(Activity activity, Object reviewInfo);
}
