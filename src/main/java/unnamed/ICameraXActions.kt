package unnamed

/**
 * Marks a host of the camera wizard that takes CameraX actions; the wizard only checks for it.
 */
interface ICameraXActions
