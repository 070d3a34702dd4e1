package com.seltevex.android.sdk.proview.callbacks

import androidx.annotation.Keep

/**
 * Result of Proview.initializePreFlight: the backend accepted the candidate, or the error code and
 * message it failed with.
 */
@Keep
interface PreFlightInitializeCallback {
    fun onPreFlightInitializeSuccess()

    fun onPreFlightInitializeFailure(errorCode: Int, message: String?)
}
