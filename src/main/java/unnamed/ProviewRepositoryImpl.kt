/*
 * Wraps the backend API and keeps sessions, events and videos in in-memory maps, keyed by session
 * id, event id and file path. The Rx calls run on the io scheduler, deliver on the main thread,
 * and record a session status only after the backend accepts it. The event and video uploads
 * execute synchronously on the caller's thread, and any failure becomes an ApiResult carrying a
 * NetworkError. markSessionCompleted feeds a stream that observeSessionCompletion subscribes to,
 * reporting each id to the backend as UPLOADED.
 */
package unnamed

import android.app.Application
import com.google.gson.JsonObject
import com.seltevex.android.sdk.proview.ProviewConfiguration
import com.seltevex.android.sdk.proview.data.models.network.NetworkError
import com.seltevex.android.sdk.proview.data.models.status.SessionStatus
import com.seltevex.android.sdk.proview.data.models.status.UploadStatus
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.HttpException
import timber.log.Timber
import java.io.File
import java.util.concurrent.ConcurrentHashMap

/**
 * Backend calls over ProviewApiService; sessions, events and videos are kept in memory.
 */
class ProviewRepositoryImpl(
    private val application: Application,
    private val apiService: ProviewApiService,
    isDebug: Boolean
) : ProviewRepository {

    /**
     * Only the latest record per session id is kept; each status change replaces the whole record.
     */
    private val sessions = ConcurrentHashMap<String, SessionRecord>()
    private val events = ConcurrentHashMap<String, ProViewEvent>()
    /**
     * Keyed by file path, so storing the same path twice keeps only the later video.
     */
    private val videos = ConcurrentHashMap<String, ProctorVideo>()
    private val completedSessions = ValueStream<String>()

    /**
     * defer makes the service call at subscription time, so each subscription sends a fresh
     * preflight request.
     */
    override fun initialize(proviewToken: String, candidateId: String, externalId: String, assessmentTitle: String): Single<PreFlightInitResponse> =
        Single.defer { apiService.initialize(ProviewConfiguration(proviewToken, candidateId, externalId, assessmentTitle)) }
            .doOnSuccess { sessions[it.sessionId] = SessionRecord(it.sessionId, SessionStatus.INITIALIZED) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * With the Rx call adapter nothing is sent until subscription. The local record changes only
     * when the request succeeds.
     */
    override fun updateSessionStatus(sessionId: String, status: SessionStatus): Single<JsonObject> =
        apiService.updateSessionStatus(sessionId, JsonObject().apply { addProperty("status", status.name) })
            .doOnSuccess { sessions[sessionId] = SessionRecord(sessionId, status) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    override fun getSession(sessionId: String): SessionRecord? = sessions[sessionId]

    override fun markSessionCompleted(sessionId: String) {
        // The local record becomes UPLOADED right away, before the backend has been told.
        sessions[sessionId] = SessionRecord(sessionId, SessionStatus.UPLOADED)
        completedSessions.accept(sessionId)
    }

    // Each session whose videos are all uploaded is reported to the backend.
    override fun observeSessionCompletion() {
        // Each completed session id triggers one status request, and its outcome is only logged.
        completedSessions.observe().subscribe { sessionId ->
            updateSessionStatus(sessionId, SessionStatus.UPLOADED)
                .subscribe({ Timber.i("Session %s completed", sessionId) }, { Timber.e(it) })
        }
    }

    /**
     * Returns an empty list, not null, when the session has no stored videos.
     */
    override fun getUploadStatuses(sessionId: String): List<ProctorVideo>? =
        videos.values.filter { it.sessionId == sessionId }

    // Events that failed more than 3 times are no longer pending.
    override fun getPendingEvents(): List<ProViewEvent>? = events.values
        .filter { (it.status == UploadStatus.PENDING || it.status == UploadStatus.FAILED) && it.retryCount <= 3 }
        .sortedBy { it.timestamp }
        .takeIf { it.isNotEmpty() }

    override fun storeEvent(event: ProViewEvent) {
        events[event.id] = event
    }

    override fun updateEvent(event: ProViewEvent) {
        // replace writes only when the id is already stored, so updating an event that was never
        // stored does nothing.
        events.replace(event.id, event)
    }

    override fun uploadEvent(event: ProViewEvent) = execute(apiService.uploadEvent(event.sessionId, event))

    /**
     * Sorted by segment index, so the earliest segment comes first. Returns null, not an empty
     * list, when no video is pending or failed.
     */
    override fun getPendingVideos(): List<ProctorVideo>? = videos.values
        .filter { it.status == UploadStatus.PENDING || it.status == UploadStatus.FAILED }
        .sortedBy { it.index }
        .takeIf { it.isNotEmpty() }

    override fun storeVideo(video: ProctorVideo) {
        videos[video.path] = video
    }

    override fun updateVideo(video: ProctorVideo) {
        // Like updateEvent, this writes only when a video with that path is already stored.
        videos.replace(video.path, video)
    }

    override fun deleteVideo(video: ProctorVideo) {
        videos.remove(video.path)
    }

    /**
     * The file is read from its path and sent as video/mp4 under the form name video. The index
     * travels as a plain-text part; segment 3, for example, is sent as the text 3.
     */
    override fun uploadVideo(video: ProctorVideo): ApiResult<JsonObject> {
        val file = File(video.path)
        val part = MultipartBody.Part.createFormData("video", file.name, RequestBody.create(MediaType.parse("video/mp4"), file))
        val index = RequestBody.create(MediaType.parse("text/plain"), video.index.toString())
        return execute(apiService.uploadVideo(video.sessionId, index, part))
    }

    private fun execute(call: Call<JsonObject>): ApiResult<JsonObject> = try {
        val response = call.execute()
        // A non-success status is wrapped in HttpException, so HTTP and network failures go
        // through the same mapping. A successful response can still carry a null body.
        if (response.isSuccessful) ApiResult(response.body(), null) else failure(HttpException(response))
    } catch (e: Exception) {
        failure(e)
    }

    private fun failure(e: Exception): ApiResult<JsonObject> {
        // The mapped exception supplies both the error's cause and its message.
        val exception = ExceptionMapper.fromThrowable(e, application)
        return ApiResult(null, NetworkError(exception, exception.localizedMessage))
    }
}
