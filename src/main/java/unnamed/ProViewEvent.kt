package unnamed

import com.seltevex.android.sdk.proview.data.models.status.UploadStatus
import java.util.UUID

/**
 * A proctoring event of a session, stored until the event upload service sends it.
 */
data class ProViewEvent(
    val sessionId: String,
    val name: String,
    val timestamp: Long = System.currentTimeMillis(),
    val id: String = UUID.randomUUID().toString(),
    val status: UploadStatus = UploadStatus.PENDING,
    var retryCount: Int = 0
)
