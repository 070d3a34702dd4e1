package unnamed

/**
 * Turns what the camera wizard reports into the proctoring camera's error codes and face statuses.
 */
class CameraEventHandler(
    private val proctorStateListener: ProctorStateListener,
    private val sessionListener: SessionListener
) {
    private var lastFaceStatus: FaceStatus? = null

    fun onCameraError(message: String) {
        clientLogE("Camera error : $message")
        sessionListener.onError(CAMERA_ERROR)
    }

    fun onRecordingError(message: String) {
        clientLogE("Recording error : $message")
        sessionListener.onError(RECORDING_ERROR)
    }

    // Reported when the status changes, not on every count.
    fun onFaceCount(count: Int) {
        val status = when (count) {
            0 -> FaceStatus.NO_FACE
            1 -> FaceStatus.SINGLE_FACE
            else -> FaceStatus.MULTIPLE_FACES
        }
        if (status != lastFaceStatus) {
            lastFaceStatus = status
            proctorStateListener.onFaceStatus(status)
        }
    }

    companion object {
        /** The camera could not be opened or closed unexpectedly (124 is "session not initialized"). */
        const val CAMERA_ERROR = 125

        /** A recording could not be started or stopped. */
        const val RECORDING_ERROR = 126
    }
}
