/*
 * One listener class serves two views of the QR verification screen, told apart by the index
 * passed at construction.
 */
package unnamed;

import android.view.View;

import com.seltevex.candidate.engageapp.feature.landing.codeverification.CodeVerificationActivity;
import com.seltevex.candidate.engageapp.feature.landing.qrverification.QRVerificationActivity;

/** The QR screen's clicks: 0 the activation-code link (the code screen), 1 close the not-supported panel. */
public final class QrClickListener implements View.OnClickListener {
    private final int index;
    private final QRVerificationActivity activity;

    public QrClickListener(int index, QRVerificationActivity activity) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Any index other than 0 takes the second branch, so only 0 opens the code screen.
        if (index == 0) {
            CodeVerificationActivity.Companion.start(activity, activity, false);
        } else {
            QRVerificationActivity.showVerifyGroup(activity);
        }
    }
}
