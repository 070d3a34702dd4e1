package unnamed

import com.seltevex.android.lib.media.CameraActions

/**
 * What the camera wizard reports to the proctoring camera: setFocusMode carries a camera error,
 * setVideoPath a recording error, toggleCamera a started recording, setOutputFile a finished file.
 * The commands (start, stop, release) are not the wizard's to call back.
 */
class CameraActionsImpl(private val handler: CameraEventHandler) : CameraActions {
    override fun startRecording() {}

    override fun stopRecording() {}

    override fun release() {}

    override fun setFocusMode(mode: String) = handler.onCameraError(mode)

    override fun setVideoPath(videoPath: String) = handler.onRecordingError(videoPath)

    override fun toggleCamera() = clientLogI("Proctor recording started")

    override fun setOutputFile(file: String) = clientLogI("Proctor video saved : $file")

    fun onFaceCount(count: Int) = handler.onFaceCount(count)
}
