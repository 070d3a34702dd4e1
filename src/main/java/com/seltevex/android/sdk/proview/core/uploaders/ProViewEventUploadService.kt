/*
 * Uploads pending ProViewEvent records from ProviewRepository as a foreground IntentService,
 * holding a partial wake lock from onCreate until the work ends or the service is destroyed.
 * onCreate makes sure the notification channel exists and posts a grouped notification before
 * startForeground. onHandleIntent fetches the pending events and hands them to processEvents,
 * which writes each event's status back to the repository around its upload. finishTask then
 * releases the lock and stops the service.
 */
package com.seltevex.android.sdk.proview.core.uploaders

import android.app.IntentService
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.PowerManager

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.seltevex.android.sdk.proview.Proview
import com.seltevex.android.sdk.proview.R
import com.seltevex.android.sdk.proview.data.models.status.UploadStatus

import timber.log.Timber
import unnamed.ProViewEvent
import unnamed.ProviewRepository
import unnamed.ServiceHelper
import unnamed.UploadMessages
import unnamed.isNotNullOrEmpty

class ProViewEventUploadService : IntentService("ProViewEventUploadService") {

    /**
     * This is lazy because getSystemService needs the service's base context, which is not
     * attached yet while fields are initialized.
     */
    private val wakeLock = lazy {
        (getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(
            PowerManager.PARTIAL_WAKE_LOCK,
            "ProViewEventUploadService:Wakelock"
        )
    }

    init {
        // With redelivery on, an intent whose onHandleIntent had not finished when the process
        // died is delivered again on restart.
        setIntentRedelivery(true)
    }

    /**
     * The repository is resolved once, when the service object is created, not per intent.
     */
    var proviewRepository: ProviewRepository = Proview.get().getProviewRepository()

    fun getNotificationText(): String {
        // A non-empty UploadMessages.proviewMessage overrides the default string resource, and the
        // same text names both the notification and, when it is first created, the channel.
        return if (UploadMessages.proviewMessage.isNotNullOrEmpty())
            UploadMessages.proviewMessage!! else getString(
            R.string.proview_msg_uploading_proview_events
        )
    }

    override fun onCreate() {
        super.onCreate()
        ServiceHelper.initialize(this)
        // The argument is a timeout, so the lock lapses on its own even if no release path runs.
        wakeLock.value.acquire(108000L)

        val notification = NotificationCompat.Builder(
            this,
            ServiceHelper.CHANNEL_ID
        )
            .setGroup("SeltevexCandidateNotificationGroupId")
            .setGroupAlertBehavior(NotificationCompat.GROUP_ALERT_SUMMARY)
            .setGroupSummary(true)
            .setContentTitle(getNotificationText())
            .setSmallIcon(Proview.get().getApplicationContext().applicationInfo.icon)
            .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .build()

        val notificationManager = NotificationManagerCompat.from(this)
        val isChannelAdded =
            notificationManager.getNotificationChannel(ServiceHelper.CHANNEL_ID) != null
        // Notification channels exist only from API 26 (O), so older devices skip creation and
        // NotificationCompat ignores the builder's channel ID there.
        if (!isChannelAdded && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = getNotificationText()
            val channel = NotificationChannel(
                ServiceHelper.CHANNEL_ID,
                channelName,
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(4, notification)
        // Both calls use id 4, so startForeground takes over the notification just posted instead
        // of adding a second one.
        startForeground(4, notification)
    }

    override fun onDestroy() {
        if (wakeLock.value.isHeld) {
            wakeLock.value.release()
        }
        super.onDestroy()
    }

    override fun onHandleIntent(intent: Intent?) {
        try {
            val proviewEvents = proviewRepository.getPendingEvents()
            // A null list releases the lock and stops the service here, and control still reaches
            // finishTask below. An exception instead returns early, which leaves the release to
            // onDestroy or the lock's timeout.
            if (proviewEvents == null) {
                Timber.i("No events found for upload")
                if (wakeLock.value.isHeld) {
                    wakeLock.value.release()
                }
                stopSelf()
            } else {
                processEvents(proviewEvents.iterator())
            }
        } catch (e: Exception) {
            Timber.e(e)
            return
        }
        finishTask()
    }

    private fun processEvents(eventIterator: Iterator<ProViewEvent>) {
        eventIterator.forEach { event ->
            try {
                // The event is marked IN_PROGRESS in the repository before the upload call is
                // made.
                proviewRepository.updateEvent(
                    event.copy(
                        status = UploadStatus.IN_PROGRESS,
                        retryCount = event.retryCount++
                    )
                )
                val eventResponse = proviewRepository.uploadEvent(event)
                // A non-null response counts as success whatever the error holds. Otherwise the
                // retry count decides whether the FAILED copy goes through updateEvent (above 3)
                // or storeEvent (3 or less).
                if (eventResponse.response != null) {
                    Timber.i("ProView event upload success")
                    proviewRepository.updateEvent(
                        event.copy(
                            status = UploadStatus.UPLOADED
                        )
                    )
                } else {
                    Timber.i("ProView event upload failure")
                    Timber.i(
                        eventResponse.error?.toString()
                    )
                    if (event.retryCount > 3) {
                        proviewRepository.updateEvent(
                            event.copy(
                                status = UploadStatus.FAILED
                            )
                        )
                    } else {
                        proviewRepository.storeEvent(
                            event.copy(
                                status = UploadStatus.FAILED
                            )
                        )
                    }
                }
            } catch (exception: Exception) {
                // Catching per event means a failing upload or repository call does not stop the
                // remaining events.
                Timber.e(exception)
            }
        }
    }

    private fun finishTask() {
        try {
            Timber.i("Reached the end of task.")
            if (wakeLock.value.isHeld) {
                wakeLock.value.release()
            }
            stopSelf()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

}
