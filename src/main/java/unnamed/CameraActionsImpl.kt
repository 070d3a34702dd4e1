package unnamed

import com.seltevex.android.lib.media.CameraActions

/**
 * What the camera wizard reports to the proctoring camera. The commands (start, stop, release) are
 * not the wizard's to call back.
 */
class CameraActionsImpl(private val handler: CameraEventHandler) : CameraActions {
    override fun startRecording() {}

    override fun stopRecording() {}

    override fun release() {}

    override fun onCameraError(message: String) = handler.onCameraError(message)

    override fun onRecordingError(message: String) = handler.onRecordingError(message)

    override fun onRecordingStarted() = clientLogI("Proctor recording started")

    override fun onVideoSaved(path: String) = clientLogI("Proctor video saved : $path")

    fun onFaceCount(count: Int) = handler.onFaceCount(count)
}
