package unnamed

/**
 * State of the proctoring camera's view model: Started puts the camera wizard in its container.
 */
sealed class ProctorState {
    object Idle : ProctorState()

    object Started : ProctorState()
}
