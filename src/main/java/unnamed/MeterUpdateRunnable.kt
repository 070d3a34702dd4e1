package unnamed

import android.os.Handler
import com.seltevex.android.lib.media.widget.SoundMeter

/**
 * Redraws the sound meter every 100 ms until the meter is marked stopped.
 */
class MeterUpdateRunnable(private val meter: SoundMeter, private val handler: Handler) : Runnable {
    override fun run() {
        if (!meter.stopped) {
            meter.invalidate()
            handler.postDelayed(this, 100)
        }
    }
}
