package unnamed

/**
 * What the camera wizard runs besides the preview and the recording; both count faces.
 */
enum class CameraWizardConfig {
    DEFAULT,
    FACE_DETECTION_VISION
}
