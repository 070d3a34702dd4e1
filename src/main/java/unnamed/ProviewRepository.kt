/*
 * The initialize and status-update methods return Singles for the caller to subscribe to. The
 * event and video uploads return an ApiResult directly instead of an Rx type.
 */
package unnamed

import com.google.gson.JsonObject
import com.seltevex.android.sdk.proview.data.models.status.SessionStatus
import io.reactivex.Single

/**
 * The SDK's data: the backend calls and the local store of sessions, events and videos.
 */
interface ProviewRepository {
    fun initialize(proviewToken: String, candidateId: String, externalId: String, assessmentTitle: String): Single<PreFlightInitResponse>

    fun updateSessionStatus(sessionId: String, status: SessionStatus): Single<JsonObject>

    /**
     * Null when no record exists for the session id.
     */
    fun getSession(sessionId: String): SessionRecord?

    fun markSessionCompleted(sessionId: String)

    fun observeSessionCompletion()

    fun getUploadStatuses(sessionId: String): List<ProctorVideo>?

    fun getPendingEvents(): List<ProViewEvent>?

    fun storeEvent(event: ProViewEvent)

    fun updateEvent(event: ProViewEvent)

    fun uploadEvent(event: ProViewEvent): ApiResult<JsonObject>

    fun getPendingVideos(): List<ProctorVideo>?

    fun storeVideo(video: ProctorVideo)

    fun updateVideo(video: ProctorVideo)

    fun deleteVideo(video: ProctorVideo)

    /**
     * Returns the outcome in the result instead of throwing, so callers check its error.
     */
    fun uploadVideo(video: ProctorVideo): ApiResult<JsonObject>
}
