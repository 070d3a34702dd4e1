package unnamed

/**
 * How many faces the proctoring camera sees.
 */
enum class FaceStatus {
    UNKNOWN,
    NO_FACE,
    SINGLE_FACE,
    MULTIPLE_FACES
}
