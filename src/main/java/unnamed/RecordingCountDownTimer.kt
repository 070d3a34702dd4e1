package unnamed

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.seltevex.android.sdk.proview.R

/**
 * Shows the recording time (mm:ss) on the audio check screen; at the end it stops the recording
 * as the stop button does.
 */
class RecordingCountDownTimer(
    private val fragment: Fragment,
    private val maxDurationMs: Long,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onTick(millisUntilFinished: Long) {
        val seconds = (maxDurationMs - millisUntilFinished) / 1000
        fragment.view?.findViewById<TextView>(R.id.tv_record_time)?.text = "%02d:%02d".format(seconds / 60, seconds % 60)
    }

    override fun onFinish() {
        fragment.view?.findViewById<View>(R.id.bt_record)?.performClick()
    }
}
