// Stand-in for the camera preview of the dm7 barcode scanner (me.dm7.barcodescanner:core), which no
// registry here serves. The camera is a device: this view only keeps whether the preview runs.
package me.dm7.barcodescanner.core;

import android.content.Context;
import android.view.View;

public class CameraPreview extends View {
    private boolean showing = true;

    public CameraPreview(Context context) {
        super(context);
    }

    /** Shows the camera preview again after a result stopped it. */
    public void showCameraPreview() {
        showing = true;
    }

    public void stopCameraPreview() {
        showing = false;
    }

    public boolean isShowing() {
        return showing;
    }
}
