// Stand-in for CameraX's androidx.camera.core.ImageProxy (not served here): a camera frame as its
// producer hands it over, with the members the face detection code calls.
package androidx.camera.core;

import android.media.Image;

public interface ImageProxy extends AutoCloseable {
    Image getImage();

    ImageInfo getImageInfo();

    @Override
    void close();
}
