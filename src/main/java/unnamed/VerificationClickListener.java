/*
 * One click listener serves three buttons of the code verification screen, chosen by index. Index
 * 0 verifies the typed code, 1 opens the QR scanner screen, and any other value calls
 * showNotSupported.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.seltevex.candidate.engageapp.R$id;
import com.seltevex.candidate.engageapp.feature.landing.codeverification.CodeVerificationActivity;
import com.seltevex.candidate.engageapp.feature.landing.qrverification.QRVerificationActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** The code screen's clicks: 0 verify the code typed, 1 scan a QR code instead, 2 close the not-supported panel. */
public final class VerificationClickListener implements View.OnClickListener {
    private final int index;
    private final CodeVerificationActivity activity;

    public VerificationClickListener(int index, CodeVerificationActivity activity) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (index == 0) {
            // The typed code is trimmed, so leading and trailing spaces are never sent.
            String code = ((EditText) activity.findCachedViewById(R$id.tidt_verification)).getText().toString().trim();
            // VerificationPresenter is the observable's source and runs on the io scheduler. The
            // states it emits are rendered on the main thread, and errors go to
            // handleVerificationError. The subscription is handed to the activity's addDisposable.
            activity.addDisposable(Observable.create(new VerificationPresenter(code, activity, false))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(state -> CodeVerificationActivity.renderVerificationState(activity, state),
                            error -> CodeVerificationActivity.handleVerificationError(activity, error)));
        } else if (index == 1) {
            activity.startActivity(new Intent(activity, QRVerificationActivity.class));
        } else {
            CodeVerificationActivity.showNotSupported(activity);
        }
    }
}
