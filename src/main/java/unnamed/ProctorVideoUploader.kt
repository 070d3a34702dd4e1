package unnamed

import com.seltevex.android.sdk.proview.Proview
import java.util.LinkedList
import java.util.Queue
import java.util.Stack

/**
 * Queues the recorded segments of a session for the video upload service, numbered from
 * firstIndex: upload stores the segment as a pending video and starts the service.
 */
class ProctorVideoUploader {
    /** A segment handed to the upload queue. */
    class QueuedVideo(@JvmField val index: Int)

    @JvmField
    val completedUploads = Stack<QueuedVideo>()

    @JvmField
    val pendingVideos: Queue<Pair<String, String>> = LinkedList()

    @JvmField
    val firstIndex = 1

    @JvmField
    @Volatile
    var uploading = false

    @Synchronized
    fun upload(sessionId: String, index: Int, path: String) {
        uploading = true
        try {
            val proview = Proview.get()
            proview.getProviewRepository().storeVideo(ProctorVideo(sessionId, index, path))
            proview.startProctorVideoUploadService()
            pendingVideos.remove(pendingVideos.firstOrNull { it.second == path })
            completedUploads.push(QueuedVideo(index))
        } finally {
            uploading = false
        }
    }
}
