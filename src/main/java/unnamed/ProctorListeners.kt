package unnamed

/**
 * Told how many faces the proctoring camera sees.
 */
interface ProctorStateListener {
    fun onFaceStatus(faceStatus: FaceStatus)
}

/**
 * Told of the errors of the proctoring camera, by code.
 */
interface SessionListener {
    fun onError(errorCode: Int)
}
