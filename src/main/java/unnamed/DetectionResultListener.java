/*
 * Success listener for one face-detection pass. It replaces the analyzer's overlay graphics with
 * one FaceGraphic per detected face, reports the face count and then closes the camera frame. The
 * result is cast to a list of DetectedFace, and the analyzer is assumed to be a FaceAnalyzer,
 * since its overlay and callback are read.
 */
package unnamed;

import android.graphics.Rect;
import android.media.Image;

import androidx.camera.core.ImageProxy;

import com.seltevex.android.lib.media.camerax.facedetection.GraphicOverlay;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class DetectionResultListener implements SuccessListener {
    public final Image image;
    public final FaceDetectionAnalyzer analyzer;
    public final ImageProxy imageProxy;

    @Override
    public final void onSuccess(Object result) {
        FaceAnalyzer faceAnalyzer = (FaceAnalyzer) this.analyzer;
        GraphicOverlay overlay = faceAnalyzer.graphicOverlay;
        Rect crop = this.image.getCropRect();
        Intrinsics.checkNotNullExpressionValue(crop, "it.cropRect");
        List<DetectedFace> faces = (List<DetectedFace>) result;
        if (faces == null) {
            NullChecks.throwParameterIsNull("results");
            throw null;
        } else if (overlay == null) {
            NullChecks.throwParameterIsNull("graphicOverlay");
            throw null;
        } else {
            // The graphics list is changed only under the overlay's lock. Clearing and
            // invalidating first removes stale boxes even when no faces were found.
            synchronized(overlay.lock) {
                overlay.graphics.clear();
            }

            overlay.postInvalidate();
            if (!faces.isEmpty()) {
                // Fires only when at least one face was found, so an empty result just clears the
                // overlay.
                faceAnalyzer.onFacesDetected.invoke(faces.size());
            }

            for (DetectedFace face : faces) {
                FaceGraphic graphic = new FaceGraphic(overlay, face, crop);
                synchronized(overlay.lock) {
                    overlay.graphics.add(graphic);
                }
            }

            overlay.postInvalidate();
            // Releases the frame back to the camera pipeline, and only after every face has been
            // drawn.
            this.imageProxy.close();
        }
    }

    public DetectionResultListener(Image image, FaceDetectionAnalyzer analyzer, ImageProxy imageProxy) {
        this.image = image;
        this.analyzer = analyzer;
        this.imageProxy = imageProxy;
    }
}
