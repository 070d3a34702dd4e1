// Stand-in for ML Kit's detected face (not served here): where the face is in the frame.
package unnamed;

import android.graphics.Rect;

public final class DetectedFace {
    public final Rect boundingBox;

    public DetectedFace(Rect boundingBox) {
        this.boundingBox = boundingBox;
    }
}
