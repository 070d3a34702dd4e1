// Stand-in for CameraX's androidx.camera.core.ImageInfo (not served here).
package androidx.camera.core;

public interface ImageInfo {
    int getRotationDegrees();
}
