/*
 * Creates the upload notification channel under a fixed id, once. It is named from
 * NotificationTitles.title, or from the app label when that is null.
 */
package unnamed

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.os.Build
import androidx.core.app.NotificationManagerCompat

/**
 * Prepares an upload service: the notification channel its foreground notification is posted on.
 */
object ServiceHelper {
    const val CHANNEL_ID = "SeltevexCandidateUploadServiceNotificationChannelId"

    @JvmStatic
    fun initialize(service: Service) {
        val manager = NotificationManagerCompat.from(service)
        // Channels exist only from API 26. An existing channel is left untouched, so later title
        // changes do not rename it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            val name = NotificationTitles.title ?: service.applicationInfo.loadLabel(service.packageManager)
            val channel = NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT)
            channel.description = NotificationTitles.subTitle
            manager.createNotificationChannel(channel)
        }
    }
}
