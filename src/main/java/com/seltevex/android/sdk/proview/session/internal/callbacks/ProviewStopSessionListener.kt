/*
 * Told whether stopping the proctoring session succeeded, or the error code it failed with.
 */
package com.seltevex.android.sdk.proview.session.internal.callbacks

import androidx.annotation.Keep

@Keep
interface ProviewStopSessionListener {
    fun onSessionStopped()

    fun onFailure(errorCode: Int)
}
