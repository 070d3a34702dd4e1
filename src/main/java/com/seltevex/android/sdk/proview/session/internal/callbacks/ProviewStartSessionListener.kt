/*
 * Told whether starting the proctoring session succeeded, or the error code it failed with.
 */
package com.seltevex.android.sdk.proview.session.internal.callbacks

import androidx.annotation.Keep

@Keep
interface ProviewStartSessionListener {
    fun onSessionStarted()

    fun onFailure(errorCode: Int)
}
