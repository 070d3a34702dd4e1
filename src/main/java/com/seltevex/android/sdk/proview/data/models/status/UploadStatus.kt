package com.seltevex.android.sdk.proview.data.models.status

/**
 * Upload state of a stored event or video.
 */
enum class UploadStatus {
    PENDING,
    IN_PROGRESS,
    UPLOADED,
    FAILED
}
