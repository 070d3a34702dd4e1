package unnamed

import com.seltevex.android.sdk.proview.callback.HWCheckCallback

/**
 * All outcomes of the mid-interview hardware check are ignored.
 */
class HwCheckListener: HWCheckCallback {
    override fun onHwCheckCancelled() {
        // do nothing
    }

    override fun onHwCheckComplete() {
        // do nothing
    }

    override fun onHwCheckFailure(message: String?) {
        // do nothing
    }
}
