package unnamed

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.seltevex.android.sdk.proview.core.uploaders.ProctorVideoUploadService

/**
 * Starts the video upload service for a queued request key and drops the key from the queue.
 */
class ProctorVideoUploadStarter(private val context: Context, private val requestKey: Int) : Runnable {
    override fun run() {
        ProctorVideoUploadManager.requestQueue.remove(requestKey)
        val intent = Intent(context, ProctorVideoUploadService::class.java).putExtra("key_request", requestKey)
        ContextCompat.startForegroundService(context, intent)
    }
}
