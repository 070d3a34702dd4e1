/*
 * Posts a message with the app's label as title and a system warning icon, creating its channel
 * first on Android 8 and later.
 */
package com.seltevex.android.sdk.proview.notification

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat

/**
 * Shows the latest proctoring event as a notification (each replaces the one before).
 */
object ProviewEventNotifications {
    private const val CHANNEL_ID = "SeltevexProctorEventNotificationChannelId"
    private const val NOTIFICATION_ID = 5

    internal fun show(application: Application, message: String) {
        val manager = application.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists only updates its name, so this can run on
            // every call.
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Proctoring", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }
        // Auto-cancel removes the notification once it is tapped.
        val notification = NotificationCompat.Builder(application, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_sys_warning)
            .setContentTitle(application.applicationInfo.loadLabel(application.packageManager))
            .setContentText(message)
            .setAutoCancel(true)
            .build()
        // Reusing the fixed id is what makes each message replace the previous one.
        manager.notify(NOTIFICATION_ID, notification)
    }
}
