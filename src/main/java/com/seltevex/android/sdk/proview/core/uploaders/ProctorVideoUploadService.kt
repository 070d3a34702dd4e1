/*
 * Uploads pending proctor videos as a foreground IntentService under a partial wake lock, and
 * publishes which request is active through shared companion state. onHandleIntent takes the
 * request key from the intent, announces it on requestSubject, then walks the repository's pending
 * videos. Videos whose files are missing go to deleteVideo. Every other video is marked
 * IN_PROGRESS and uploaded, and on success its local file is deleted and its status set to
 * UPLOADED. Failures go through handleUploadFailure. finishOrRetry then either calls Proview to
 * start the service again when retryPending is set, or releases the lock, parks the key and stops.
 */
package com.seltevex.android.sdk.proview.core.uploaders

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.os.PowerManager

import androidx.core.app.NotificationCompat

import com.seltevex.android.sdk.proview.Proview
import com.seltevex.android.sdk.proview.R
import com.seltevex.android.sdk.proview.data.models.status.UploadStatus

import java.io.File
import java.net.UnknownHostException
import java.util.Stack

import timber.log.Timber
import unnamed.ProviewRepository
import unnamed.ProctorVideo
import unnamed.ServiceHelper
import unnamed.UploadMessages
import unnamed.ValueStream
import unnamed.isNotNullOrEmpty

class ProctorVideoUploadService : IntentService("ProctorVideoUploadService") {

    companion object {
        /**
         * -1 means no request is active, and suspendRequest pushes any other value onto
         * savedRequestKeys and publishes -1 through requestSubject. As companion fields, these
         * outlive any single service instance.
         */
        var currentRequestKey: Int = -1
        val savedRequestKeys: Stack<Int> = Stack()
        val requestSubject: Lazy<ValueStream<Int>> = lazy { ValueStream<Int>() }
    }

    private var retryPending = false
    /**
     * This counts consecutive failures across the intents this instance handles, and any
     * successful upload resets it to 0.
     */
    private var failureCount = 0

    private val wakeLock: Lazy<PowerManager.WakeLock> = lazy {
        (getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "ProctorVideoUploadService:Wakelock")
    }

    init {
        setIntentRedelivery(true)
    }

    var proviewRepository: ProviewRepository = Proview.get().getProviewRepository()

    fun finishOrRetry() {
        if (retryPending) {
            // This calls Proview's startProctorVideoUploadService instead of stopping, so the wake
            // lock stays held and the current key stays active.
            Proview.get().startProctorVideoUploadService()
        } else {
            if (wakeLock.value.isHeld) {
                wakeLock.value.release()
            }
            suspendRequest()
            stopSelf()
        }
    }

    fun handleUploadFailure(video: ProctorVideo) {
        // The failure is counted before the video is marked FAILED, so the next video's
        // failureCount check already sees it.
        failureCount++
        Timber.i("Video upload failure")
        proviewRepository.updateVideo(video.copy(status = UploadStatus.FAILED))
    }

    fun suspendRequest() {
        // The guard means a repeated call, such as one from finishOrRetry followed by one from
        // onDestroy, pushes the same key only once.
        if (currentRequestKey != -1) {
            savedRequestKeys.push(currentRequestKey)
            currentRequestKey = -1
            requestSubject.value.accept(currentRequestKey)
        }
    }

    override fun onCreate() {
        super.onCreate()
        ServiceHelper.initialize(this)
        wakeLock.value.acquire(108000L)

        val builder = NotificationCompat.Builder(this, ServiceHelper.CHANNEL_ID)
            .setGroup("SeltevexCandidateNotificationGroupId")
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
            .setGroupSummary(true)

        val title =
            if (UploadMessages.proctorMessage.isNotNullOrEmpty())
                UploadMessages.proctorMessage!! else
                getString(R.string.proview_msg_uploading_proctor_videos)

        val notification = builder
                .setContentTitle(title)
                .setSmallIcon(
                    Proview.get().getApplicationContext().applicationInfo.icon
                )
                .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build()
        // Id 3 differs from the id 4 used by ProViewEventUploadService, so the two services'
        // notifications do not replace each other.
        startForeground(3, notification)
    }

    override fun onDestroy() {
        if (wakeLock.value.isHeld) {
            wakeLock.value.release()
        }
        suspendRequest()
        super.onDestroy()
    }

    override fun onHandleIntent(intent: Intent?) {
        // retryPending is cleared at the start of each intent, so only failures during this pass
        // can request another run.
        retryPending = false
        try {
            if (intent != null)
                // A null intent and a missing extra both give key 0, which counts as an active
                // request because only -1 means none.
                currentRequestKey = intent.getIntExtra("key_request", 0)
            else
                currentRequestKey = 0
            requestSubject.value.accept(currentRequestKey)
            val videoQueue = proviewRepository.getPendingVideos()
            if (videoQueue == null) {
                finishOrRetry()
                Timber.i("Video upload finished. Nothing to upload.")
            } else {
                if (videoQueue.isEmpty()) {
                    finishOrRetry()
                } else {
                    videoQueue.forEach { video ->
                        val videoFile = File(video.path)
                        // A video whose file is gone is passed to deleteVideo instead of being
                        // uploaded or counted as a failure.
                        if (!videoFile.exists()) {
                            Timber.e("File not found for Proview session video : $video")
                            proviewRepository.deleteVideo(video)
                        } else {
                            proviewRepository.updateVideo(
                                video.copy(
                                    status = UploadStatus.IN_PROGRESS
                                )
                            )
                            try {
                                val videoResponse = proviewRepository.uploadVideo(video)
                                if (videoResponse.response != null) {
                                    failureCount = 0
                                    Timber.i("Video upload success")
                                    if (videoFile.exists()) {
                                        videoFile.delete()
                                    }
                                    proviewRepository.updateVideo(
                                        video.copy(
                                            status = UploadStatus.UPLOADED
                                        )
                                    )
                                } else if (videoResponse.error != null) {
                                    // After more than 3 failures, retrying is turned off: the
                                    // video is still marked failed, and the service finishes once
                                    // every video has been tried.
                                    if (failureCount > 3) {
                                        // Worked through: failureCount is 0, 1, 2 and 3 before the
                                        // first four consecutive error responses, and each of
                                        // these sets retryPending true. The fifth sees 4 and
                                        // clears it.
                                        retryPending = false
                                        handleUploadFailure(video)
                                    } else {
                                        retryPending = true
                                        handleUploadFailure(video)
                                    }
                                } else {
                                    // A response with neither body nor error also counts as a
                                    // failure, but below the limit it leaves retryPending as
                                    // earlier videos set it.
                                    if (failureCount > 3) {
                                        retryPending = false
                                        handleUploadFailure(video)
                                    } else {
                                        handleUploadFailure(video)
                                    }
                                }
                            } catch (unknownHostException: UnknownHostException) {
                                // Network and other exceptions count as failures but leave
                                // retryPending untouched, so in a pass with only these failures no
                                // rerun is requested.
                                Timber.e(unknownHostException)
                                handleUploadFailure(video)
                            } catch (exception: Exception) {
                                Timber.e(exception)
                                handleUploadFailure(video)
                            }
                        }
                    }
                    suspendRequest()
                }
            }
            finishOrRetry()
        } catch (e: Exception) {
            Timber.e(e)
            // On an unexpected error the key is parked, but the lock is left for onDestroy or its
            // timeout.
            suspendRequest()
        }
    }

}
