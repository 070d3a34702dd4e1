package com.seltevex.android.sdk.proview.view.listeners

import androidx.annotation.Keep

/**
 * Progress of the current session's video uploads, reported by Proview.listenForVideoUploads.
 */
@Keep
interface ProctorVideoUploadListener {
    fun uploadProgress(progress: Int)

    fun onSessionComplete()

    fun onError(errorCode: Int)
}
