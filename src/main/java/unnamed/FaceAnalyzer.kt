package unnamed

import com.seltevex.android.lib.media.camerax.facedetection.GraphicOverlay

/**
 * Runs each analysed frame through the face detector; the faces found are drawn on the overlay and
 * their count is passed to onFacesDetected.
 */
class FaceAnalyzer(
    @JvmField val graphicOverlay: GraphicOverlay,
    @JvmField val detector: FaceDetector,
    @JvmField val onFacesDetected: (Int) -> Unit
) : FaceDetectionAnalyzer<List<DetectedFace>>()
