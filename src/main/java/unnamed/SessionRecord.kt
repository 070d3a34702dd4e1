package unnamed

import com.seltevex.android.sdk.proview.data.models.status.SessionStatus

/**
 * A session in the local store and its last status.
 */
data class SessionRecord(val sessionId: String, val status: SessionStatus)
