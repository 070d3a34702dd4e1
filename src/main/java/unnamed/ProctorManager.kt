package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Holds the controller that cuts the proctoring recording into segments.
 */
class ProctorManager(callback: Callback) {
    @JvmField
    val controller = ProctorController(callback)

    /** Restarts proctoring, which saves the running segment and starts the next. */
    interface Callback {
        fun restartProctoring()
    }
}

/**
 * While proctoring runs and is not paused, asks for a restart at the end of each segment.
 */
class ProctorController(private val callback: ProctorManager.Callback) {
    private var segmentJob: Job? = null

    @Synchronized
    fun start() = scheduleSegment()

    @Synchronized
    fun pause() = cancel()

    @Synchronized
    fun resume() = scheduleSegment()

    @Synchronized
    fun cancel() {
        segmentJob?.cancel()
        segmentJob = null
    }

    private fun scheduleSegment() {
        segmentJob?.cancel()
        segmentJob = GlobalScope.launch(Dispatchers.Main) {
            delay(SEGMENT_MS)
            callback.restartProctoring()
        }
    }

    companion object {
        const val SEGMENT_MS = 30_000L
    }
}
