/*
 * An RxJava consumer that passes each emitted verification state, together with the activity it
 * holds, to the QR verification activity's static state handler.
 */
package unnamed;

import com.seltevex.candidate.engageapp.feature.landing.qrverification.QRVerificationActivity;

import io.reactivex.functions.Consumer;

/** Hands the QR screen each verification state. */
public final class QrStateConsumer implements Consumer<VerificationState> {
    private final QRVerificationActivity activity;

    public QrStateConsumer(QRVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(VerificationState state) {
        QRVerificationActivity.handleVerificationState(activity, state);
    }
}
