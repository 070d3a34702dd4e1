/*
 * Holds the registration activity and, on any click, passes it to the activity's static
 * hideNotSupportedLayout. Which view was clicked is not read.
 */
package unnamed;

import android.view.View;

import com.seltevex.candidate.engageapp.feature.landing.registration.RegistrationActivity;

/** Closes the registration screen's not-supported panel. */
public final class CloseNotSupportedClickListener implements View.OnClickListener {
    private final RegistrationActivity activity;

    public CloseNotSupportedClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        RegistrationActivity.hideNotSupportedLayout(activity);
    }
}
