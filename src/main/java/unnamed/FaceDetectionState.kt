package unnamed

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Face detection flags of the camera wizard: running and paused drive its ticks, enabled is
 * switched by the proctoring camera and lets the ticks report face counts.
 */
class FaceDetectionState {
    @JvmField
    val isRunning = AtomicBoolean(false)

    @JvmField
    val isPaused = AtomicBoolean(false)

    @JvmField
    val enabled = AtomicBoolean(false)
}
