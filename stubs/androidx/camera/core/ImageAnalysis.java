// Stand-in for CameraX's androidx.camera.core.ImageAnalysis (not served here): only the
// Analyzer interface that the face detection code implements.
package androidx.camera.core;

public final class ImageAnalysis {
    private ImageAnalysis() {
    }

    /** Receives each camera frame; the analyzer closes the frame when done with it. */
    public interface Analyzer {
        void analyze(ImageProxy image);
    }
}
