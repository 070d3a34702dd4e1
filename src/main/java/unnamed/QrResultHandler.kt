/*
 * Handles a QR scan by its trimmed text. Links are fetched asynchronously with OkHttp while a
 * progress bar shows, and LinkResponseCallback handles the response. Any other text goes to
 * VerificationPresenter on the io scheduler, with states and errors delivered to consumers on the
 * main thread.
 */
package unnamed

import android.widget.ProgressBar
import com.seltevex.candidate.R
import com.seltevex.candidate.engageapp.feature.landing.qrverification.QRVerificationActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

internal class QrResultHandler(private val activity: QRVerificationActivity) :
    QrScanCallback {

    override fun onResult(result: QrScanResult) {
        // Trimming drops surrounding whitespace, so " ABC123\n" is checked and sent as "ABC123".
        val scannedId = result.content.toString().trim()

        if (QRVerificationActivity.isLink(scannedId)) {
            activity.findViewById<ProgressBar>(R.id.progress_bar).visible()

            val request = Request.Builder()
                .url(scannedId)
                .build()
            val client = OkHttpClient.Builder().build()
            // enqueue returns at once; OkHttp runs LinkResponseCallback on its own worker thread,
            // not on the main thread.
            client.newCall(request).enqueue(LinkResponseCallback(activity))
        } else {
            val disposable = Observable.create(VerificationPresenter(activity, scannedId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    QrStateConsumer(activity),
                    QrErrorConsumer(activity)
                )
            // The activity keeps the subscription so it can be disposed along with the activity's
            // others; this handler holds no reference to it.
            activity.addDisposable(disposable)
        }
    }
}
