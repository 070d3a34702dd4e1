package unnamed

import android.os.Handler
import android.os.Looper
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Request keys waiting to start the video upload service, and the handler that starts them.
 */
class ProctorVideoUploadManager {
    val queue: Queue<Int> = requestQueue
    val handler = Handler(Looper.getMainLooper())

    companion object {
        // Shared with ProctorVideoUploadStarter, which drops the key it starts.
        internal val requestQueue: Queue<Int> = ConcurrentLinkedQueue()
    }
}
