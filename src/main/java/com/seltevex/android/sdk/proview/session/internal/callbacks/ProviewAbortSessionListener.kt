/*
 * Told whether aborting the proctoring session succeeded, or the error code it failed with.
 */
package com.seltevex.android.sdk.proview.session.internal.callbacks

import androidx.annotation.Keep

@Keep
interface ProviewAbortSessionListener {
    fun onSessionAborted()

    fun onFailure(errorCode: Int)
}
