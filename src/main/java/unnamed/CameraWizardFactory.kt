package unnamed

/**
 * Makes the camera wizard of a proctoring camera: face detection and the blinking recording icon
 * on, no recorder limit (ProctorController cuts the segments).
 */
object CameraWizardFactory : () -> CameraWizardFragment {
    override fun invoke(): CameraWizardFragment = CameraWizardFragment.newInstance(
        activateFaceDetection = true,
        activateRecordingBlinkIcon = true,
        configuration = CameraWizardConfig.DEFAULT,
        maxDurationMs = null
    )
}
