/*
 * An RxJava error consumer that passes each failure, together with the activity it was built with,
 * to the QR verification activity's static error handler.
 */
package unnamed;

import com.seltevex.candidate.engageapp.feature.landing.qrverification.QRVerificationActivity;

import io.reactivex.functions.Consumer;

/** Hands the QR screen a failed verification. */
public final class QrErrorConsumer implements Consumer<Throwable> {
    private final QRVerificationActivity activity;

    public QrErrorConsumer(QRVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Throwable error) {
        QRVerificationActivity.handleVerificationError(activity, error);
    }
}
