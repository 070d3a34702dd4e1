package unnamed;

import android.view.View;

import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.AssessmentCompleteActivity;
import com.seltevex.candidate.engageapp.feature.completeandfeedback.complete.ThankYouActivity;

/**
 * The completion screen's buttons: 0 close (leaves as back does), 1 yes (asks for a rating),
 * 2 no (ends without feedback on the thank-you screen).
 */
public final class ViewClickListener implements View.OnClickListener {
    private final int mode;
    private final AssessmentCompleteActivity activity;

    public ViewClickListener(int mode, AssessmentCompleteActivity activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (mode == 0) {
            activity.onBackPressed();
        } else if (mode == 1) {
            AssessmentCompleteActivity.showPreFeedback(activity);
        } else {
            ThankYouActivity.Companion.start(activity, false);
        }
    }
}
