package com.seltevex.android.sdk.proview.view.listeners

import androidx.annotation.Keep

/**
 * Result of ProctorCameraView.init and the errors of the proctoring camera afterwards.
 */
@Keep
interface ProctorCameraListener {
    fun onInitializeSuccess()

    fun onError(errorCode: Int)
}
