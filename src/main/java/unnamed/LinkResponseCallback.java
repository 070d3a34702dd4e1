package unnamed;

import com.seltevex.candidate.engageapp.feature.landing.qrverification.QRVerificationActivity;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * A scanned short link, followed to where it leads: that link is verified as the QR screen's
 * other scans are; a failed request is the screen's verification error. Both on the UI thread.
 */
public final class LinkResponseCallback implements Callback {
    private final QRVerificationActivity activity;

    public LinkResponseCallback(QRVerificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        activity.runOnUiThread(() -> QRVerificationActivity.handleVerificationError(activity, e));
    }

    @Override
    public void onResponse(Call call, Response response) {
        String link = response.request().url().toString();
        response.close();
        activity.runOnUiThread(() -> activity.addDisposable(Observable.create(new VerificationPresenter(activity, link))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new QrStateConsumer(activity), new QrErrorConsumer(activity))));
    }
}
