package unnamed

/**
 * How many faces the proctoring camera sees. SeltevexProctorCameraImp.onFaceStatus switches on the
 * ordinals: 1 none, 2 one, 3 several.
 */
enum class FaceStatus {
    UNKNOWN,
    NO_FACE,
    SINGLE_FACE,
    MULTIPLE_FACES
}
