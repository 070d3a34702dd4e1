package unnamed

import com.seltevex.android.sdk.proview.data.models.status.UploadStatus

/**
 * A recorded proctoring video segment of a session, stored until the video upload service sends it.
 */
data class ProctorVideo(
    val sessionId: String,
    val index: Int,
    val path: String,
    val status: UploadStatus = UploadStatus.PENDING
)
