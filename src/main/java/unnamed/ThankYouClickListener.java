/*
 * The exit button calls the activity's onBackPressed, so exiting follows exactly the same path as
 * the back key.
 */
package unnamed;

import android.view.View;

import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.ThankYouActivity;

/** Exit on the thank-you screen: leaves as back does. */
public final class ThankYouClickListener implements View.OnClickListener {
    private final ThankYouActivity activity;

    public ThankYouClickListener(ThankYouActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBackPressed();
    }
}
