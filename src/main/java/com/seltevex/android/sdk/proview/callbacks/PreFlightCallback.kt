package com.seltevex.android.sdk.proview.callbacks

import androidx.annotation.Keep

/**
 * Result of a preflight started with Proview.startPreflight.
 */
@Keep
interface PreFlightCallback {
    fun onPreFlightComplete()

    fun onPreFlightFailure(message: String)

    fun onPreFlightCancelled()
}
