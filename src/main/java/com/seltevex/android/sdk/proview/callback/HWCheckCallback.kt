package com.seltevex.android.sdk.proview.callback

import androidx.annotation.Keep

/**
 * Result of a hardware check started through SeltevexProview.
 */
@Keep
interface HWCheckCallback {
    fun onHwCheckComplete()

    fun onHwCheckFailure(message: String?)

    fun onHwCheckCancelled()
}
