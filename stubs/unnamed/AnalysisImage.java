// Stand-in for ML Kit's input image (not served here): a frame as a bitmap or as image planes,
// with its size and rotation, handed to the face detector stand-in.
package unnamed;

import android.graphics.Bitmap;
import android.media.Image;

public final class AnalysisImage {
    public final Bitmap bitmap;
    public final Image.Plane[] planes;
    public final int width;
    public final int height;
    public final int rotationDegrees;

    public AnalysisImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.planes = null;
        this.width = bitmap.getWidth();
        this.height = bitmap.getHeight();
        this.rotationDegrees = rotationDegrees;
    }

    public AnalysisImage(Image.Plane[] planes, int width, int height, int rotationDegrees) {
        this.bitmap = null;
        this.planes = planes;
        this.width = width;
        this.height = height;
        this.rotationDegrees = rotationDegrees;
    }
}
